/*
 * Hands a ViewPager the fragments of a fixed list by position, with the page count equal to the
 * list size. getItem returns the existing instance rather than building one. FragmentPagerAdapter
 * asks for it only when no fragment for that position is attached yet.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the picker: one fragment per tab, in the order given.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; it is not copied at construction.
     */
    private final ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
