/*
 * Connects OnlineFragment to its layout: a RecyclerView for labels, a ListView for music, and a
 * no-music text whose debounced clicks go to the fragment's onClick. unbind clears both fields and
 * removes that listener, and may run only once.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class OnlineFragment_ViewBinding implements Unbinder {
  private OnlineFragment target;

  /**
   * Held only so that unbind can detach its click listener.
   */
  private View viewNoMusic;

  public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
    this.target = target;

    View view;
    // The label RecyclerView is looked up under the m_label_gv id; a view of any other type there
    // makes the cast fail.
    target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_gv, "field 'mLabelRv'", RecyclerView.class);
    target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_no_music_tv, "method 'onClick'");
    viewNoMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelRv = null;
    target.mMusicLv = null;

    viewNoMusic.setOnClickListener(null);
    viewNoMusic = null;
  }
}
