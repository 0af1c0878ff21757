/*
 * Supplies a fixed list of fragments, with optional tab titles, to a ViewPager, one page per
 * fragment.
 */
package com.syneno.blur.image.beauty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the list gets the first fragment instead of an index error.
        return (position < fragments.size()) ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles or an empty array, pages have no title. Otherwise the array needs an
        // entry for every page index.
        return titles != null && titles.length > 0 ? titles[position] : null;
    }
}
