/*
 * Holds a replaceable list of intro fragments for a ViewPager. setFragments advances baseId by the
 * old size, so new pages get fresh item ids and FragmentPagerAdapter does not reuse fragments
 * cached under old ids. Example: four pages get ids 0 to 3, and the next list starts at 4.
 * POSITION_NONE makes the pager drop every page on notifyDataSetChanged.
 */
package com.talrilor.ticket.Intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroPagerAdapter extends FragmentPagerAdapter {

    private List<IntroFragment> fragments = new ArrayList<>();

    private long baseId = 0;

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setFragments(List<IntroFragment> items) {
        baseId += fragments.size();
        fragments = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
