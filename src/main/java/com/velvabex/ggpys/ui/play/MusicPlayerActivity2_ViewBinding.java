/*
 * Looks up the views of the MusicPlayerActivity2 layout by resource id, writes them into the
 * activity's fields, and sends clicks on five of them to the activity's single onClick method. The
 * constructor must run after the layout exists under source. unbind reverses that work by clearing
 * the fields and detaching each listener. It may be called only once per instance.
 */
package com.velvabex.ggpys.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

/**
 * Holds the activity and every view that got a listener, so unbind can undo exactly what the
 * constructor set up.
 */
public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private MusicPlayerActivity2 target;

  /**
   * Kept only so unbind can remove this view's listener; the edit, copy and remove rows have no
   * field on the activity, so these references are the only handle to them.
   */
  private View rightTvView;

  private View playBtnView;

  private View editLlView;

  private View copyLlView;

  private View removeLlView;

  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, and its message names the
    // field, so a layout missing any view fails here instead of at a later null dereference.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Fetched untyped first because this view is both a field and a click source; castView then
    // checks that it really is a TextView.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before
    // forwarding to onClick; it captures target, so it keeps the activity reachable until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'totalDur'", TextView.class);
    // Only a click target, so nothing is written to the activity and the description names just
    // the method.
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onClick'");
    editLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_ll, "method 'onClick'");
    copyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_remove_ll, "method 'onClick'");
    removeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPlayerActivity2 target = this.target;
    // A repeated call throws here instead of dereferencing the already nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the views from the activity even if the activity object lives
    // on.
    target.mRootLl = null;
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;
    target.mLrcView = null;
    target.mPlayBtn = null;
    target.seekbar = null;
    target.playedDur = null;
    target.totalDur = null;

    // Each listener is detached before its reference is dropped, since this field is the only way
    // left to reach that view.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    editLlView.setOnClickListener(null);
    editLlView = null;
    copyLlView.setOnClickListener(null);
    copyLlView = null;
    removeLlView.setOnClickListener(null);
    removeLlView = null;
  }
}
