/*
 * Builds the list of question fragments for the pager once, in the constructor, from a map of
 * flags, and serves them by position.
 */
package com.talrilor.ticket.Questions;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionsPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<>();

    /**
     * Every key 1, 5, 10, 12, 15 and 20 must be present, because a missing key gives null and
     * unboxing it throws. Pages follow the order of these checks, so with only keys 5 and 20 true,
     * position 0 is Taxi and position 1 is Bus.
     */
    public QuestionsPagerAdapter(Context context, FragmentManager fm,HashMap<Integer,Boolean>hash) {
        super(fm);

        // each key of the map enables one questions tab
        if (hash.get(1)) {
            fragments.add(new InWayQuestionsFragment());
        }
        if (hash.get(5)) {
            fragments.add(new TaxiQuestionsFragment());
        }
        if (hash.get(10)) {
            fragments.add(new CharterQuestionsFragment());
        }
        if (hash.get(12)) {
            fragments.add(new PacketQuestionsFragment());
        }
        if (hash.get(15)) {
            fragments.add(new AirQuestionsFragment());
        }
        if (hash.get(20)) {
            fragments.add(new BusQuestionsFragment());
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
}
