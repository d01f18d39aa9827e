package com.talrilor.ticket.Service.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talrilor.ticket.Service.tabs.stations.StationsFragment;
import com.talrilor.ticket.Service.rules.BetweenTabRuleFragment;

/**
 * Holds one instance of each page fragment, replaced by the instances the pager actually shows, so
 * the getters return the same fragments the pager shows.
 */
public class ServiceTabsAdapter extends FragmentPagerAdapter {

    BetweenTabRuleFragment ruleFragment = new BetweenTabRuleFragment();
    StationsFragment stationFragment = new StationsFragment();

    public ServiceTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        //  لیست تب ها
        switch (position) {
            case 0:
                //بخش قوانین
                return ruleFragment;

            case 1:
                //بخش ایستگاه ها
                return stationFragment;
        }
        // Positions other than 0 and 1 return null; getCount() keeps the count at 2.
        return null;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            this.ruleFragment = (BetweenTabRuleFragment) fragment;
        } else if (position == 1) {
            this.stationFragment = (StationsFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2; // قوانین - ایستگاه ها

    }

    public StationsFragment getStationFragment() {
        return stationFragment;
    }

    public BetweenTabRuleFragment getRuleFragment() {
        return ruleFragment;
    }


}
