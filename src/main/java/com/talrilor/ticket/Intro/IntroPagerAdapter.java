package com.talrilor.ticket.Intro;

import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a replaceable fragment list; position equals list index.
 */
public class IntroPagerAdapter extends r {

    private List<IntroFragment> fragments = new ArrayList<>();

    public IntroPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    /**
     * Replaces the list without copying it and notifies the pager to rebuild its pages.
     */
    public void setFragments(List<IntroFragment> items) {
        fragments = items;
        b();
    }

    @Override
    public i c(int position) {
        return fragments.get(position);
    }
}
