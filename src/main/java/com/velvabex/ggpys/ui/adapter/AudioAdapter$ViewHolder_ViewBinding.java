/*
 * Fills the view fields of an AudioAdapter.ViewHolder from an inflated audio row, and later clears
 * them again. The constructor looks up each of the seven views by id under source, stores it on
 * the holder and keeps the holder as the target. unbind then nulls those same fields and forgets
 * the target, so it can run only once per binding.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AudioAdapter.ViewHolder mTarget;

    public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder target, View source) {
        this.mTarget = target;
        // Each lookup throws if the id is missing under source or the view has another type. The
        // quoted text names the field in that error.
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.m_artist_tv, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
        target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        target.mChoiceLl = Utils.findRequiredViewAsType(source, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AudioAdapter.ViewHolder target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mHeadIv = null;
            target.mTitleTv = null;
            target.mArtistTv = null;
            target.mDurationTv = null;
            target.mChoiceIv = null;
            target.mChoiceLl = null;
            target.mRootLl = null;
        }
    }
}
