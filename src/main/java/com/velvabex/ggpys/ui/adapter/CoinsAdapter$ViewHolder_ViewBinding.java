/*
 * Fills the four view fields of a CoinsAdapter$ViewHolder from a row view, and clears them again
 * in unbind. Each lookup throws if its id is absent under source or the view has another type.
 * unbind nulls the target before the fields, so a repeat call sees null and throws rather than
 * clearing twice. The holder's fields are null after unbind, so they must not be used.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class CoinsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CoinsAdapter$ViewHolder mTarget;

    public CoinsAdapter$ViewHolder_ViewBinding(final CoinsAdapter$ViewHolder target, View source) {
        this.mTarget = target;
        target.mCoinTv = Utils.findRequiredViewAsType(source, R.id.m_coin_tv, "field 'mCoinTv'", TextView.class);
        target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.mUnitTv = Utils.findRequiredViewAsType(source, R.id.m_unit_tv, "field 'mUnitTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CoinsAdapter$ViewHolder target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mCoinTv = null;
            target.mPriceTv = null;
            target.layout = null;
            target.mUnitTv = null;
        }
    }
}
