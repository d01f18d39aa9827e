package com.talrilor.ticket.Score;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two fixed pages: position 0 is positive, position 1 negative.
 */
public class ScorePagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are created once here so the activity can reach them through the getters
     * instead of through the pager.
     */
    NegativeScoreFragment negativeFragment = new NegativeScoreFragment();
    PositiveScoreFragment positiveFragment = new PositiveScoreFragment();

    public ScorePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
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
                // Only positions 0 and 1 exist; any other position returns null.
                return null;
        }

    }

    public NegativeScoreFragment getNegativeFragment() {
        return negativeFragment;
    }

    public PositiveScoreFragment getPositiveFragment() {
        return positiveFragment;
    }
}
