/*
 * Binds HomeActivity's views from a source view tree: it assigns the pager and three icon/label
 * pairs to the activity's fields, and wires the three tab rows to one shared click handler.
 * Construction must happen after the layout containing every listed id is in place. unbind()
 * reverses it once, nulling the activity fields and detaching the listeners it kept references to.
 */
package com.velvabex.ggpys.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/cleared flag: unbind() sets it to null, so a second unbind() throws
   * instead of running again.
   */
  private HomeActivity target;

  /**
   * Row views get no activity field; they are kept only so unbind() can detach their listeners.
   */
  private View homeLlView;

  private View workLlView;

  private View mineLlView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws IllegalStateException, quoting the given
    // description, if the id is absent or the view is not of the requested class, so a missing id
    // fails here at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    // All three rows call the same onViewClicked, so the activity must tell them apart by the
    // clicked view's id.
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
    homeLlView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled,
    // so rapid taps do not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onViewClicked'");
    workLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
    mineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that even a failure later in this method leaves the binder
    // marked as unbound.
    this.target = null;

    target.mViewPager = null;
    target.mHomeIv = null;
    target.mHomeTv = null;
    target.mWorkIv = null;
    target.mWorkTv = null;
    target.mMineIv = null;
    target.mMineTv = null;

    // Detaching matters because each anonymous listener captures target, and a view that outlives
    // the activity would otherwise keep it reachable.
    homeLlView.setOnClickListener(null);
    homeLlView = null;
    workLlView.setOnClickListener(null);
    workLlView = null;
    mineLlView.setOnClickListener(null);
    mineLlView = null;
  }
}
