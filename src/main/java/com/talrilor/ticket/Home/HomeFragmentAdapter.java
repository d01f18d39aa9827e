/*
 * Builds the pages of a FragmentPagerAdapter from a map of service ids to enabled flags. The
 * constructor fixes which tabs exist and their order once; getCount and getItem read that same
 * list. instantiateItem replaces each entry with the instance the FragmentManager actually
 * attached, so the find methods return the fragment that is really live. Each find method scans
 * the list for its type and returns null when that service's tab was not added.
 */
package com.talrilor.ticket.Home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talrilor.ticket.Home.bustab.BusTabFragment;
import com.talrilor.ticket.Home.charterTab.CharterTabFragment;
import com.talrilor.ticket.Home.inway.InWayFragment;
import com.talrilor.ticket.Home.packet.PacketTabFragment;
import com.talrilor.ticket.Home.taxi.TaxiTabFragment;
import com.talrilor.ticket.Home.tabbus.TabBusFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Tab fragments in page order: index i is pager page i.
     */
    List<Fragment> fragments = new ArrayList<>();

    // Adds a tab for each service id that is enabled in the map
    public HomeFragmentAdapter(Context activity, FragmentManager fm, HashMap<Integer, Boolean> enabledServices) {
        super(fm);
        // The tab order is fixed by the order of these checks; for example, if only ids 1 and 12
        // are true, Packet is page 0 and Bus is page 1.
        if (enabledServices.get(1))
            fragments.add(new PacketTabFragment());
        if(enabledServices.get(5))
            fragments.add(new InWayFragment());
        if(enabledServices.get(10))
            fragments.add(new CharterTabFragment());
        if(enabledServices.get(12))
            fragments.add(new BusTabFragment());
        if(enabledServices.get(15))
            fragments.add(new TaxiTabFragment());
        if(enabledServices.get(20))
            fragments.add(new TabBusFragment());


    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The superclass may return a fragment the FragmentManager restored instead of the one from
     * getItem; storing it at the same position keeps the list pointing at the attached instance.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    /**
     * Returns the first TabBusFragment in the list, or null when service 20 was disabled; only one
     * is ever added.
     */
    public TabBusFragment findTabBusFragment() {

        for(int  i=0;i<fragments.size();i++) {
            if (fragments.get(i) instanceof TabBusFragment)
                return (TabBusFragment) fragments.get(i);
        }

        return null;
    }
    /**
     * Returns null when service 10 was disabled, otherwise the single CharterTabFragment the
     * constructor added.
     */
    public CharterTabFragment findCharterTabFragment() {

        for(int  i=0;i<fragments.size();i++) {
            if (fragments.get(i) instanceof CharterTabFragment)
                return (CharterTabFragment) fragments.get(i);
        }

        return null;
    }

    /**
     * Returns the single InWayFragment, or null when service 5 was disabled.
     */
    public InWayFragment findInWayFragment() {

        for(int  i=0;i<fragments.size();i++) {
            if (fragments.get(i) instanceof InWayFragment)
                return (InWayFragment) fragments.get(i);
        }

        return null;
    }

    /**
     * Returns the single TaxiTabFragment, or null when service 15 was disabled.
     */
    public TaxiTabFragment findTaxiTabFragment() {

        for(int  i=0;i<fragments.size();i++) {
            if (fragments.get(i) instanceof TaxiTabFragment)
                return (TaxiTabFragment) fragments.get(i);
        }

        return null;
    }
}
