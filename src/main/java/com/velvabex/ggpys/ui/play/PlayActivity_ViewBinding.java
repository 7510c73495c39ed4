/*
 * Looks up the views of the PlayActivity layout by resource id, writes fifteen of them into the
 * activity's fields, and sends clicks on ten views to the activity's single onViewClicked method.
 * Only the play button is both a field and a click source. The other nine clickable views are kept
 * here only as references, and unbind uses them later. The constructor must run once the layout is
 * attached under source. unbind must be called at most once: it clears the activity's fields,
 * removes all ten listeners, and drops the stored references.
 */
package com.velvabex.ggpys.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

/**
 * Pairs one PlayActivity with the bindings made on it; the ten View fields below exist only for
 * cleanup.
 */
public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is what makes a second unbind call throw.
   */
  private PlayActivity target;

  /**
   * References to clicked views, kept so unbind can reach them and remove their listeners.
   */
  private View playBtnView;

  private View backIvView;

  private View rightTvView;

  private View editLlView;

  private View copyLlView;

  private View removeLlView;

  private View playOrderView;

  private View lastIvView;

  private View nextIvView;

  private View downloadView;

  /**
   * Needs a source whose hierarchy already contains every id below, because any missing or
   * mistyped view stops construction with an exception.
   */
  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears only in the error message if the lookup fails, so it names
    // the field and the method rather than the layout id.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Kept as a plain View because no type is requested here, so no cast check is done.
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The ids and field names differ here, for example anchor_icon feeds mAnchorIcon and dur_bar
    // feeds mPlayBar, so renaming a layout id means editing the matching line.
    target.mAnchorIcon = Utils.findRequiredViewAsType(source, R.id.anchor_icon, "field 'mAnchorIcon'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.anchor_name, "field 'mAnchorNameTv'", TextView.class);
    target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayBar'", SeekBar.class);
    target.mCurDurTv = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'mCurDurTv'", TextView.class);
    target.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
    // Looked up untyped because the view serves as both a field and a click source; castView then
    // checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mBtnPlay' and method 'onViewClicked'");
    target.mBtnPlay = Utils.castView(view, R.id.play_btn, "field 'mBtnPlay'", ImageView.class);
    playBtnView = view;
    // Each of the ten listeners passes the clicked view to the same onViewClicked, so one handler
    // serves every button; debouncing drops rapid repeat clicks first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPlayModelIv = Utils.findRequiredViewAsType(source, R.id.m_play_model_iv, "field 'mPlayModelIv'", ImageView.class);
    target.mPlayModelTv = Utils.findRequiredViewAsType(source, R.id.m_play_model_tv, "field 'mPlayModelTv'", TextView.class);
    target.mExportIv = Utils.findRequiredViewAsType(source, R.id.m_export_iv, "field 'mExportIv'", ImageView.class);
    target.mExportTv = Utils.findRequiredViewAsType(source, R.id.m_export_tv, "field 'mExportTv'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    // Used only as a click source, so the activity gets no field for it and the reference stays
    // here.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_right_tv, "method 'onViewClicked'");
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onViewClicked'");
    editLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_ll, "method 'onViewClicked'");
    copyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_remove_ll, "method 'onViewClicked'");
    removeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The play order, previous, next and download controls are bound the same way and also need
    // matching ids in the layout.
    view = Utils.findRequiredView(source, R.id.play_order, "method 'onViewClicked'");
    playOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_last_iv, "method 'onViewClicked'");
    lastIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_next_iv, "method 'onViewClicked'");
    nextIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'onViewClicked'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    // Checked before any clearing, so a second call fails at once instead of hitting the nulled
    // view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor filled, so the activity no longer keeps its view tree
    // alive.
    target.mTitleTv = null;
    target.partLine = null;
    target.mRootLl = null;
    target.mAnchorIcon = null;
    target.mAnchorNameTv = null;
    target.mPlayBar = null;
    target.mCurDurTv = null;
    target.mTotalDurTv = null;
    target.mBtnPlay = null;
    target.mPlayModelIv = null;
    target.mPlayModelTv = null;
    target.mExportIv = null;
    target.mExportTv = null;
    target.container = null;
    target.mLrcView = null;

    // Listeners must be detached before these references are dropped, because they capture target
    // and these fields are the only way left to reach the views.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    editLlView.setOnClickListener(null);
    editLlView = null;
    copyLlView.setOnClickListener(null);
    copyLlView = null;
    removeLlView.setOnClickListener(null);
    removeLlView = null;
    playOrderView.setOnClickListener(null);
    playOrderView = null;
    lastIvView.setOnClickListener(null);
    lastIvView = null;
    nextIvView.setOnClickListener(null);
    nextIvView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
