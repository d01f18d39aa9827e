/*
 * Builds the inquiry tab fragments from a map of tab keys to enabled flags and serves them to the
 * ViewPager. Fragments are added in the fixed key order 1, 5, 10, 12, 15, 20, so a tab's position
 * depends on which earlier keys are enabled: with only 12 and 20 enabled, InquiryPacketFragment is
 * at position 0 and BusInquiryFragment at position 1. InquiryActivity uses the finder methods,
 * which scan that list by type.
 */
package com.talrilor.ticket.Inquiry;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InquiryPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<>();

    public InquiryPagerAdapter(Context context, FragmentManager childFragmentManager, HashMap<Integer, Boolean> data) {
        super(childFragmentManager);

        // All six keys must be present in the map, because get returns null for a missing key and
        // unboxing that null throws.
        if (data.get(1)) {
            fragments.add(new InquiryPacketFragment2());
        }
        if (data.get(5)) {
            fragments.add(new InquiryInWayFragment());
        }
        if (data.get(10)) {
            fragments.add(new CharterTabFragment());
        }
        if (data.get(12)) {
            fragments.add(new InquiryPacketFragment());
        }
        if (data.get(15)) {
            fragments.add(new InquiryBusFragment());
        }
        if (data.get(20)) {
            fragments.add(new BusInquiryFragment());
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Keeps the instance the pager actually shows, which after a recreation is the restored one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    /**
     * Returns the first BusInquiryFragment, or null when the tab with key 20 is disabled.
     */
    public BusInquiryFragment getBusFragment() {
        for (int a = 0; a < fragments.size(); a++) {
            if (fragments.get(a) instanceof BusInquiryFragment) {
                return (BusInquiryFragment) fragments.get(a);
            }
        }
        return null;
    }

    /**
     * A linear scan by type that returns null when key 10 is disabled; refreshCharterFragment
     * checks for that before use.
     */
    public CharterTabFragment getCharterFragment() {
        for (int a = 0; a < fragments.size(); a++) {
            if (fragments.get(a) instanceof CharterTabFragment) {
                return (CharterTabFragment) fragments.get(a);
            }
        }
        return null;
    }

    /**
     * Returns null when key 5 is disabled.
     */
    public InquiryInWayFragment getInWayFragment() {
        for (int a = 0; a < fragments.size(); a++) {
            if (fragments.get(a) instanceof InquiryInWayFragment) {
                return (InquiryInWayFragment) fragments.get(a);
            }
        }
        return null;
    }
}
