/*
 * Builds the pages of a pager from a map of integer keys to flags. Each of the keys 1, 5, 10, 12,
 * 15 and 20 whose flag is true adds one fragment, always in that order, so a page's position
 * depends on which flags are set. For example, {1:false, 5:true, 15:true, others false} gives page
 * 0 BusServiceRulesFragment and page 1 RulesFragment.
 */
package com.talrilor.ticket.Rules;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RulesPagerAdapter extends FragmentPagerAdapter {

    //Content Fragment For Pager
    List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

    /**
     * The map must hold all six keys, since valid.get on a missing key returns null, and unboxing
     * that null throws NullPointerException.
     */
    public RulesPagerAdapter(Context context, FragmentManager fragmentManager, final HashMap<Integer, Boolean> valid) {
        super(fragmentManager);

        //Set Fragment
        if (valid.get(1)) {
            this.fragments.add(new PacketListRulesFragment());
        }
        if (valid.get(5)) {
            this.fragments.add(new BusServiceRulesFragment());
        }
        if (valid.get(10)) {
            this.fragments.add(new CharterRulesFragment());
        }
        if (valid.get(12)) {
            this.fragments.add(new PacketRulesFragment());
        }
        if (valid.get(15)) {
            this.fragments.add(new RulesFragment());
        }
        if (valid.get(20)) {
            this.fragments.add(new ServiceRulesFragment());
        }

    }

    @Override
    public int getCount() {
        return this.fragments.size();

    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Returns the instance created in the constructor, so each position keeps the same
        // fragment object.
        return this.fragments.get(position);
    }
}
