/*
 * Fills the @BindView fields of VipAdapter.ViewHolder from an inflated row and clears them again
 * on unbind. ButterKnife.bind in the holder's constructor creates it. Each lookup fails at once if
 * the layout lacks the id or the view found there has a different type.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.GradientView;

public class VipAdapter$ViewHolder_ViewBinding implements Unbinder {
   private VipAdapter.ViewHolder target;

   /**
    * The holder is kept as target so that unbind can null the same fields later.
    */
   public VipAdapter$ViewHolder_ViewBinding(VipAdapter.ViewHolder holder, View view) {
      this.target = holder;
      holder.mTimeTv = Utils.findRequiredViewAsType(view, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
      holder.mPriceTv = Utils.findRequiredViewAsType(view, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
      holder.layout = Utils.findRequiredViewAsType(view, R.id.layout, "field 'layout'", LinearLayout.class);
      holder.mTagTv = Utils.findRequiredViewAsType(view, R.id.m_tag_tv, "field 'mTagTv'", GradientView.class);
      holder.mUnitTv = Utils.findRequiredViewAsType(view, R.id.m_unit_tv, "field 'mUnitTv'", TextView.class);
      holder.mOlderPriceTv = Utils.findRequiredViewAsType(view, R.id.m_older_price_tv, "field 'mOlderPriceTv'", TextView.class);
   }

   /**
    * Can run only once. target is set to null on the first call, so a second call throws
    * IllegalStateException instead of clearing the fields twice.
    */
   @Override
   public void unbind() {
      VipAdapter.ViewHolder holder = this.target;
      if (holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         holder.mTimeTv = null;
         holder.mPriceTv = null;
         holder.layout = null;
         holder.mTagTv = null;
         holder.mUnitTv = null;
         holder.mOlderPriceTv = null;
      }
   }
}
