/*
 * A two-page pager adapter: position 0 shows the positive fragment and position 1 the negative
 * one. getItem hands out the field instances. instantiateItem overwrites the fields with whatever
 * instance FragmentPagerAdapter returns, which may be a fragment the FragmentManager already
 * holds.
 */
package com.talrilor.ticket.Score;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class ScorePagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are created here and replaced by the instances the pager actually shows,
     * so the activity can reach them through the getters instead of through the pager.
     */
    NegativeScoreFragment negativeFragment = new NegativeScoreFragment();
    PositiveScoreFragment positiveFragment = new PositiveScoreFragment();

    public ScorePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, which must match the cases in getItem and instantiateItem.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return this.positiveFragment;

            case 1:
                return this.negativeFragment;

            default:
                // Only positions 0 and 1 are valid; any other position yields null.
                return null;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already attached for this position and calls getItem
        // only when none exists.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            // The cast relies on getItem's mapping of position 0 to the positive fragment.
            this.positiveFragment = (PositiveScoreFragment) fragment;
        } else if (position == 1) {
            this.negativeFragment = (NegativeScoreFragment) fragment;
        }
        return fragment;
    }

    /**
     * Before the pager instantiates page 1, this returns the initial instance, whose adapter stays
     * null until its view is created.
     */
    public NegativeScoreFragment getNegativeFragment() {
        return negativeFragment;
    }

    public PositiveScoreFragment getPositiveFragment() {
        return positiveFragment;
    }
}
