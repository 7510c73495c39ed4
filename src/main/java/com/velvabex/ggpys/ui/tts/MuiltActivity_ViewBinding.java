/*
 * Connects a MuiltActivity to its layout. Twelve views are stored in the activity's fields, and
 * eight clickable views each get a debouncing listener that forwards the clicked view to the same
 * onViewClicked method. Each listener host is also kept in a private field here. unbind nulls the
 * activity's fields first and then needs these references to detach the listeners. unbind may run
 * only once.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.DelayTimeView;

public class MuiltActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private MuiltActivity target;

  /**
   * The music row and the play button are both activity fields and click hosts; the other six
   * stored views exist only in this class.
   */
  private View viewMusicLl;

  private View viewPlayBtn;

  private View viewBackIv;

  private View viewPlay;

  private View viewInsertTv;

  private View viewAddAnchorLl;

  private View viewSpeedLl;

  private View viewComposeTv;

  public MuiltActivity_ViewBinding(final MuiltActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mMultiLv = Utils.findRequiredViewAsType(source, R.id.m_multi_lv, "field 'mMultiLv'", ListView.class);
    // Found once and then cast to LinearLayout, so the field and the listener share one instance;
    // the description string names both uses for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    viewMusicLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight handlers pass the view itself, so onViewClicked has to branch on which view
        // was clicked.
        target.onViewClicked(v);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    // play_btn and play below are distinct ids with separate listeners, and both are routed to the
    // same method.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The lookup also checks that the found view is a DelayTimeView before it is assigned.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", DelayTimeView.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    // From here on, the views are click hosts only and are not written to any activity field.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "method 'onViewClicked'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    viewInsertTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_anchor_ll, "method 'onViewClicked'");
    viewAddAnchorLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "method 'onViewClicked'");
    viewSpeedLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    viewComposeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MuiltActivity target = this.target;
    // A repeated call throws here, because the next line clears target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding; the listeners are
    // detached separately below through this class's own references.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mMultiLv = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.mSpeedTv = null;
    target.mPlayBtn = null;
    target.delayView = null;
    target.mDelayPanel = null;
    target.mTTSPanel = null;
    target.mProgressTv = null;
    target.mRootView = null;

    // Each listener is removed before its reference is dropped; reversing the two steps in any
    // pair would null the reference first and make the removal call fail.
    viewMusicLl.setOnClickListener(null);
    viewMusicLl = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewInsertTv.setOnClickListener(null);
    viewInsertTv = null;
    viewAddAnchorLl.setOnClickListener(null);
    viewAddAnchorLl = null;
    viewSpeedLl.setOnClickListener(null);
    viewSpeedLl = null;
    viewComposeTv.setOnClickListener(null);
    viewComposeTv = null;
  }
}
