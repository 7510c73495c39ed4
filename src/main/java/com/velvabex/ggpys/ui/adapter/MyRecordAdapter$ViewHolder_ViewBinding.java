/*
 * Looks up each row view of a MyRecordAdapter.ViewHolder by resource id inside the inflated row
 * and assigns it to the matching holder field, then clears those fields again in unbind. The
 * constructor does every lookup up front. unbind may run only once, because it nulls target and a
 * second call throws.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

public class MyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder only until unbind; null afterwards marks the bindings as cleared.
   */
  private MyRecordAdapter.ViewHolder target;

  /**
   * Each findRequiredViewAsType call throws, naming the field, if the id is missing from source or
   * the view is not of the given class. So the row layout must contain all fifteen ids with these
   * view types.
   */
  public MyRecordAdapter$ViewHolder_ViewBinding(MyRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    target.mArrowLl = Utils.findRequiredViewAsType(source, R.id.m_arrow_ll, "field 'mArrowLl'", LinearLayout.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mGrayIv = Utils.findRequiredViewAsType(source, R.id.m_gray_iv, "field 'mGrayIv'", ImageView.class);
    target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mNoteLl = Utils.findRequiredViewAsType(source, R.id.m_note_ll, "field 'mNoteLl'", LinearLayout.class);
    target.mEditLl = Utils.findRequiredViewAsType(source, R.id.m_edit_ll, "field 'mEditLl'", LinearLayout.class);
    target.mDeteleLl = Utils.findRequiredViewAsType(source, R.id.m_detele_ll, "field 'mDeteleLl'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyRecordAdapter.ViewHolder target = this.target;
    // A second unbind lands here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call.
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.mHeadIv = null;
    target.mTitleTv = null;
    target.mAnchorTv = null;
    target.mTimeTv = null;
    target.mArrowIv = null;
    target.mExportLl = null;
    target.mArrowLl = null;
    target.mPlayLl = null;
    target.mPlayIv = null;
    target.mGrayIv = null;
    target.mMoreLl = null;
    target.mNoteLl = null;
    target.mEditLl = null;
    target.mDeteleLl = null;
    target.layout = null;
  }
}
