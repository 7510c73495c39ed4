/*
 * Serves fragments by index from a list the caller supplies through setFragments or setData, which
 * do the same thing. Before either call the pager has no pages.
 */
package com.velvabex.ggpys.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments, in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setData(ArrayList<Fragment> fragments) {
        setFragments(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        // No range check here; the pager asks only for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
