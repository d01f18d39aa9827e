/*
 * Supplies a single page: the one UnauthorizedPacketFragment created with the adapter, with null
 * for any other position. getCount must stay equal to the number of tabs added in
 * UnauthorizedActivity.setupTabs.
 */
package com.talrilor.ticket.Unauthorized;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class UnauthorizedPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Created once per adapter, so getItem(0) always returns the same fragment instance.
     */
    UnauthorizedPacketFragment packetFragment =  new UnauthorizedPacketFragment();

    public UnauthorizedPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 1;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:

                return packetFragment;

            default:

                return null;
        }

    }

}
