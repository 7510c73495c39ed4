/*
 * Binds a HomeFragment to its layout. The constructor stores the tool grid and sample list in the
 * fragment's fields and wires the grid's item clicks to onItemsClick. It sends debounced clicks
 * from five views to onViewClicked, keeping each view so unbind can detach its listener. unbind
 * clears the fields and listeners and throws if called a second time.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.GridViewForScrollView;
import com.velvabex.widget.ListViewForScrollView;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View toolsGridView;
    private View bannerView;
    private View txtView;
    private View muiltView;
    private View toolsView;
    private View exampleView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the mToolsGv field and the item-click wiring, so the view is cast
        // after being found.
        view = Utils.findRequiredView(source, R.id.m_tools_gv, "field 'mToolsGv' and method 'onItemsClick'");
        target.mToolsGv = Utils.castView(view, R.id.m_tools_gv, "field 'mToolsGv'", GridViewForScrollView.class);
        toolsGridView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The raw adapter position is passed on unchanged; onItemsClick applies its own
                // offset.
                target.onItemsClick(position);
            }
        });
        target.mSamplesLv = Utils.findRequiredViewAsType(source, R.id.m_samples_lv, "field 'mSamplesLv'", ListViewForScrollView.class);
        // Each of the five views passes itself to onViewClicked, which switches on the view id, so
        // the banner and text views can share one destination.
        view = Utils.findRequiredView(source, R.id.m_banner_iv, "method 'onViewClicked'");
        bannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_txt_iv, "method 'onViewClicked'");
        txtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_muilt_iv, "method 'onViewClicked'");
        muiltView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_tools_ll, "method 'onViewClicked'");
        toolsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_example_ll, "method 'onViewClicked'");
        exampleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Clearing target before the fields are nulled makes any repeated unbind fail at this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after unbinding.
        target.mToolsGv = null;
        target.mSamplesLv = null;

        ((AdapterView<?>) toolsGridView).setOnItemClickListener(null);
        toolsGridView = null;
        bannerView.setOnClickListener(null);
        bannerView = null;
        txtView.setOnClickListener(null);
        txtView = null;
        muiltView.setOnClickListener(null);
        muiltView = null;
        toolsView.setOnClickListener(null);
        toolsView = null;
        exampleView.setOnClickListener(null);
        exampleView = null;
    }
}
