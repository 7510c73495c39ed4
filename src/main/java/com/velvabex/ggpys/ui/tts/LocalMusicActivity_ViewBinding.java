/*
 * Connects a LocalMusicActivity to its layout. Six views are looked up by id under source and
 * stored in the activity's fields. Two clickable views, back and search, are wired to the
 * activity's single onClick method. unbind nulls those fields and detaches both listeners, and it
 * may run only once per binding.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class LocalMusicActivity_ViewBinding implements Unbinder {
  private LocalMusicActivity target;

  private View viewBackIv;

  /**
   * Like viewBackIv, the search row has no activity field, so unbind can reach its listener only
   * through this reference.
   */
  private View viewSearchLl;

  public LocalMusicActivity_ViewBinding(final LocalMusicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing from the layout or the view is not of the
    // named class, so a layout change shows up here rather than as a later null.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLocalLv = Utils.findRequiredViewAsType(source, R.id.m_local_lv, "field 'mLocalLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.m_loading_ll, "field 'mLoadingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Back and search share this handler, so onClick must tell them apart by the view it
        // receives.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_search_ll, "method 'onClick'");
    viewSearchLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The same debouncing applies here as for back, so a rapid double tap on search forwards a
        // single click.
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LocalMusicActivity target = this.target;
    // Because the next line clears target, a repeated unbind throws here instead of touching view
    // references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mInputEt = null;
    target.mLocalLv = null;
    target.mEmptyLl = null;
    target.mLoadingLl = null;

    // Listeners are removed through this class's stored references, since neither clickable view
    // is kept in an activity field.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewSearchLl.setOnClickListener(null);
    viewSearchLl = null;
  }
}
