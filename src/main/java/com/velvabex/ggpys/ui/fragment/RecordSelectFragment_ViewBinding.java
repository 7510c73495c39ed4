/*
 * Wires RecordSelectFragment's views at construction: it looks up the list view into mAudioLv and
 * routes clicks on the next button through a debouncing listener to target.onClick. unbind undoes
 * this once by nulling the field and detaching the listener; nextView is kept only so that
 * listener can be removed.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class RecordSelectFragment_ViewBinding implements Unbinder {
  private RecordSelectFragment target;

  private View nextView;

  public RecordSelectFragment_ViewBinding(final RecordSelectFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordSelectFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioLv = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
