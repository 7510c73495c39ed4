/*
 * Connects SeleteMusicActivity's layout to the activity. The constructor looks up the root layout,
 * two text views and the ViewPager by id and stores them in the activity's fields. It also sends
 * clicks on four views (online, native, back, right) to target.onViewClicked(View), which must
 * tell them apart by the clicked view. unbind undoes this and may run only once for each binding.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class SeleteMusicActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. It is set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private SeleteMusicActivity target;

  /**
   * These four view references exist so unbind can remove the listeners. The back and right views
   * have no activity field, so these are the only handles to them.
   */
  private View viewOnline;

  private View viewNative;

  private View viewBack;

  private View viewRight;

  public SeleteMusicActivity_ViewBinding(final SeleteMusicActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // A view that is both a field and a click target is looked up once and then cast. The
    // description string names both uses, so a missing id produces an error naming each of them.
    view = Utils.findRequiredView(source, R.id.m_online_tv, "field 'mOnlineTv' and method 'onViewClicked'");
    target.mOnlineTv = Utils.castView(view, R.id.m_online_tv, "field 'mOnlineTv'", TextView.class);
    viewOnline = view;
    // The debouncing listener ignores further clicks until its re-enable step runs on the main
    // thread, so near-simultaneous taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_native_tv, "field 'mNativeTv' and method 'onViewClicked'");
    target.mNativeTv = Utils.castView(view, R.id.m_native_tv, "field 'mNativeTv'", TextView.class);
    viewNative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_right_iv, "method 'onViewClicked'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SeleteMusicActivity target = this.target;
    // Reading target and then nulling it makes a second unbind throw instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mOnlineTv = null;
    target.mNativeTv = null;
    target.mViewPager = null;

    // Detaching the listeners stops the anonymous listeners, which capture target, from keeping
    // the activity reachable through its views.
    viewOnline.setOnClickListener(null);
    viewOnline = null;
    viewNative.setOnClickListener(null);
    viewNative = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
