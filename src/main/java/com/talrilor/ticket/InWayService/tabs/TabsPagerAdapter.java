package com.talrilor.ticket.InWayService.tabs;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import com.talrilor.ticket.InWayService.tabs.rules.RulesFragment;
import com.talrilor.ticket.InWayService.tabs.stations.StationsFragment;

/**
 * Holds one instance of each page fragment so the host can reach them through the getters.
 */
public class TabsPagerAdapter extends r {

    RulesFragment rulesFragment = new RulesFragment();
    StationsFragment stationsFragment = new StationsFragment();

    public TabsPagerAdapter(Context context, n supportManager) {
        super(supportManager);

    }

    @Override
    public i c(final int position) {
        switch (position) {
            case 1:
                return stationsFragment;
            case 0:
                return rulesFragment;
            default:
                return null;

        }
    }

    @Override
    public int a() {
        return 2;
    }

    public StationsFragment getStationsFragment() {
        return stationsFragment;
    }

    public RulesFragment getRulesFragment() {
        return rulesFragment;
    }
}
