/*
 * Supplies the two pages of PacketUserActivity's pager, registration at position 0 and login at 1.
 * It keeps references to both fragments so the activity can resubmit a form after an SMS screen
 * returns.
 */
package com.talrilor.ticket.User;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class PacketUserPagerAdapter extends FragmentPagerAdapter {

    LoginFragment loginFragment;
    RegistryFragment registryFragment;

    public PacketUserPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        loginFragment = new LoginFragment();
        registryFragment = new RegistryFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return registryFragment;

            case 1:
                return loginFragment;

        }


        // Reached only for positions outside 0 and 1, which getCount excludes.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager, e.g. after
        // recreation, instead of calling getItem. The fields are updated to the instance actually
        // on screen, so the getters return the fragment whose views exist.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                registryFragment = (RegistryFragment) fragment;
                break;
            case 1:
                loginFragment = (LoginFragment) fragment;
                break;
        }
        return fragment;
    }

    public LoginFragment getLoginFragment() {
        return loginFragment;
    }

    public RegistryFragment getRegistryFragment() {
        return registryFragment;
    }


}
