package com.talrilor.ticket.Home.Bus.BusChooseDate;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three month pages of the bus date picker, right to left: position 2 is the current month,
 * 1 the next and 0 the one after, as BusChooseDateActivity.updateMonthSelection maps them. A
 * position outside them (a chosen date beyond these months) has no page: null.
 */
public class BusChooseDatePagerAdapter extends FragmentPagerAdapter {

    private BusChooseDateFragment[] fragments = new BusChooseDateFragment[3];

    public BusChooseDatePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new BusChooseDateFragment();
            // The offset is 2 - i, so position 0 gets 2, position 1 gets 1 and position 2 gets 0,
            // which keeps the right-to-left month order above.
            fragments[i].setDayOffset(2 - i);
        }
    }

    public BusChooseDateFragment getFragment(int position) {
        return position >= 0 && position < fragments.length ? fragments[position] : null;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no range check here, unlike getFragment; the pager asks only for positions
        // below getCount.
        return fragments[position];
    }
}
