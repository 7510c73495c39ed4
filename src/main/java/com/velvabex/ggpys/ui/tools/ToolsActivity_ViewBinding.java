/*
 * Binds the views of a tools screen to a ToolsActivity and routes their clicks back to it. The
 * constructor looks up each required view in the source view and assigns it to the activity's
 * fields. It attaches item-click listeners to the two grids and debounced click listeners to the
 * back and banner views. unbind() undoes this and may be called only once.
 */
package com.velvabex.ggpys.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.GridViewForScrollView;

public class ToolsActivity_ViewBinding implements Unbinder {
  private ToolsActivity target;

  /**
   * Views with listeners are also held here, because unbind() clears the activity's fields before
   * removing the listeners.
   */
  private View audioView;

  private View videoView;

  private View backView;

  private View bannerView;

  public ToolsActivity_ViewBinding(final ToolsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The description string names the field and method for the error that is raised if this id is
    // missing from the source.
    view = Utils.findRequiredView(source, R.id.m_audio_gv, "field 'mAudioGv' and method 'onAudioItemsClick'");
    target.mAudioGv = Utils.castView(view, R.id.m_audio_gv, "field 'mAudioGv'", GridViewForScrollView.class);
    audioView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; the parent, item view and row id are dropped.
        target.onAudioItemsClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_video_gv, "field 'mVideoGv' and method 'onVideoItemsClick'");
    target.mVideoGv = Utils.castView(view, R.id.m_video_gv, "field 'mVideoGv'", GridViewForScrollView.class);
    videoView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onVideoItemsClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Back and banner both call the same onClick, so the activity has to tell them apart by the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_banner_iv, "method 'onClick'");
    bannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ToolsActivity target = this.target;
    // A second call to unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mAudioGv = null;
    target.mVideoGv = null;

    ((AdapterView<?>) audioView).setOnItemClickListener(null);
    audioView = null;
    ((AdapterView<?>) videoView).setOnItemClickListener(null);
    videoView = null;
    // Back and banner have no activity field, so their stored references are the only handle for
    // detaching them.
    backView.setOnClickListener(null);
    backView = null;
    bannerView.setOnClickListener(null);
    bannerView = null;
  }
}
