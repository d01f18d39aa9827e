/*
 * Supplies the help ViewPager with fragments chosen by a map of flags. The fragment list is filled
 * in the constructor, and page order follows the order of the checks there.
 */
package com.talrilor.ticket.Help;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpPagerAdapter extends FragmentPagerAdapter {

    public HelpPagerAdapter(Context context, FragmentManager fragmentManager, HashMap<Integer,Boolean> map) {
        super(fragmentManager);

        // Each key turns one fragment on or off. If a key is absent, map.get returns null and
        // unboxing it to boolean throws.
        if(map.get(1))
            fragments.add(new HelpPacketFragment());
        if(map.get(5))
            fragments.add(new HelpBusFragment());
        if(map.get(10))
            fragments.add(new HelpCharterFragment());
        if(map.get(12))
            fragments.add(new PacketHelpFragment());
        if(map.get(15))
            fragments.add(new HelpPacketAltFragment());
        if(map.get(20))
            fragments.add(new BusHelpFragment());
    }

    /**
     * Field initializers run right after super(), before the rest of the constructor body, so this
     * list already exists when the adds above run.
     */
    List<Fragment> fragments = new ArrayList<>();




    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
