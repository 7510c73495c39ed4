/*
 * Wires TTSActivity to its inflated layout: the constructor looks up each required view by id,
 * stores most of them in the activity's fields, and gives every clickable view a debounced
 * listener that forwards to the activity's single onClick. Clickable views are also kept in this
 * binder's own fields so that unbind can detach their listeners later. The constructor runs once
 * per binding, and unbind may run once after it; a second unbind throws.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.DelayTimeView;
import com.velvabex.widget.RoundImageView;

public class TTSActivity_ViewBinding implements Unbinder {
  private TTSActivity target;

  /**
   * Each of these View fields exists only so unbind can reach the view and clear its listener.
   * Three of them (right icon, play text, music row) are also stored on the activity; the rest are
   * bound for clicks only and are held nowhere else.
   */
  private View mRightIvView;

  private View mPlayTvView;

  private View mMusicLlView;

  private View mBackIvView;

  private View mDeleteTvView;

  private View mSingleTvView;

  private View mPolyphonicTvView;

  private View mTryTvView;

  private View mInsertTvView;

  private View mAnchorLlView;

  private View mTxtLlView;

  private View mComposeTvView;

  /**
   * Every lookup here is required, so a layout missing any of these ids fails the whole binding.
   * The quoted description names the field or method in the error message.
   */
  public TTSActivity_ViewBinding(TTSActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // The view is looked up once, as a plain View, because it serves two roles: castView then
    // checks its type for the field, and the same reference gets the click listener.
    view = Utils.findRequiredView(source, R.id.m_right_iv, "field 'mRightIv' and method 'onClick'");
    target.mRightIv = Utils.castView(view, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
    mRightIvView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a fast double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick with the clicked view, so onClick must tell the
        // sources apart, presumably by the view's id.
        target.onClick(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    // The field name does not follow the id here: delayView is bound from R.id.pause, so renaming
    // either side means updating this line.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", RelativeLayout.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mTagIv = Utils.findRequiredViewAsType(source, R.id.m_tag_iv, "field 'mTagIv'", ImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mTxtTv = Utils.findRequiredViewAsType(source, R.id.m_txt_tv, "field 'mTxtTv'", TextView.class);
    target.mSpeedBar = Utils.findRequiredViewAsType(source, R.id.m_speed_bar, "field 'mSpeedBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    mPlayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onClick'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    mMusicLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    // This view is bound for its click only and has no activity field. After this point it is
    // reachable only through mBackIvView.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_tv, "method 'onClick'");
    mDeleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_single_tv, "method 'onClick'");
    mSingleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_polyphonic_tv, "method 'onClick'");
    mPolyphonicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onClick'");
    mTryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onClick'");
    mInsertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_anchor_ll, "method 'onClick'");
    mAnchorLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_ll, "method 'onClick'");
    mTxtLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onClick'");
    mComposeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work. A second
    // call therefore hits the null check and throws, rather than failing partway through the
    // cleanup.
    TTSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its hold on the view tree. Any later use of these
    // fields by the activity will then get null.
    target.mTitleTv = null;
    target.mRightIv = null;
    target.mRootLl = null;
    target.mInputEt = null;
    target.mSizeTv = null;
    target.mProgressTv = null;
    target.delayView = null;
    target.delayLayout = null;
    target.mDelayPanel = null;
    target.mAnchorIv = null;
    target.mTagIv = null;
    target.mAnchorNameTv = null;
    target.mMusicNameTv = null;
    target.mTxtTv = null;
    target.mSpeedBar = null;
    target.mPlayTv = null;
    target.mTTSPanel = null;
    target.mSpeedTv = null;
    target.mMusicLl = null;
    target.mRoot = null;

    // The listeners capture the activity passed to the constructor, so each one is removed here as
    // well as the stored view reference.
    mRightIvView.setOnClickListener(null);
    mRightIvView = null;
    mPlayTvView.setOnClickListener(null);
    mPlayTvView = null;
    mMusicLlView.setOnClickListener(null);
    mMusicLlView = null;
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mDeleteTvView.setOnClickListener(null);
    mDeleteTvView = null;
    mSingleTvView.setOnClickListener(null);
    mSingleTvView = null;
    mPolyphonicTvView.setOnClickListener(null);
    mPolyphonicTvView = null;
    mTryTvView.setOnClickListener(null);
    mTryTvView = null;
    mInsertTvView.setOnClickListener(null);
    mInsertTvView = null;
    mAnchorLlView.setOnClickListener(null);
    mAnchorLlView = null;
    mTxtLlView.setOnClickListener(null);
    mTxtLlView = null;
    mComposeTvView.setOnClickListener(null);
    mComposeTvView = null;
  }
}
