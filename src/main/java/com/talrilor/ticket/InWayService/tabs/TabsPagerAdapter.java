/*
 * Supplies the two pager fragments: rules at position 0 and stations at position 1. It keeps a
 * reference to each so that InWayServiceTabFragment can call into them. instantiateItem overwrites
 * these references with whatever the FragmentManager hands back, which after recreation can be a
 * restored fragment rather than the instance that getItem returned.
 */
package com.talrilor.ticket.InWayService.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talrilor.ticket.InWayService.tabs.rules.RulesFragment;
import com.talrilor.ticket.InWayService.tabs.stations.StationsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both fragments are created eagerly, and getItem returns them only when the FragmentManager
     * has no existing fragment for that position.
     */
    RulesFragment rulesFragment = new RulesFragment();
    StationsFragment stationsFragment = new StationsFragment();

    public TabsPagerAdapter(Context context, FragmentManager supportManager) {
        super(supportManager);

    }

    @Override
    public Fragment getItem(final int position) {
        switch (position) {
            case 1:
                return stationsFragment;
            case 0:
                return rulesFragment;
            default:
                // getCount is fixed at 2, so the pager never asks for this branch.
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The cast matches getItem's mapping; if the two switch statements ever disagree, this
        // throws ClassCastException.
        if (position == 0) {
            rulesFragment = (RulesFragment) item;
        } else if (position == 1) {
            stationsFragment = (StationsFragment) item;
        }
        return item;
    }

    public StationsFragment getStationsFragment() {
        return stationsFragment;
    }

    public RulesFragment getRulesFragment() {
        return rulesFragment;
    }
}
