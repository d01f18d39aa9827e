package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three month pages of the taxi date picker, right to left: position 2 is the current month,
 * 1 the next and 0 the one after, as TaxiChooseDateActivity maps them. A position outside them
 * (a chosen date beyond these months) has no page: null.
 */
public class MonthPagerAdapter extends FragmentPagerAdapter {

    private ChooseDateFragment[] fragments = new ChooseDateFragment[3];

    public MonthPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new ChooseDateFragment();
            // The offset is 2 - i: position 0 gets 2, position 1 gets 1 and position 2 gets 0,
            // matching the right-to-left order above.
            fragments[i].setOffset(2 - i);
        }
    }

    public ChooseDateFragment getFragment(int position) {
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
