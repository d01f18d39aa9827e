package com.talrilor.ticket.User;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

/**
 * Builds both fragments once and gives out the same instances, so the activity's getters reach the
 * pages on screen.
 */
public class PacketUserPagerAdapter extends r {

    LoginFragment loginFragment;
    RegistryFragment registryFragment;

    public PacketUserPagerAdapter(Context context, n fm) {
        super(fm);
        loginFragment = new LoginFragment();
        registryFragment = new RegistryFragment();
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public i c(int position) {

        switch (position) {

            case 0:
                return registryFragment;

            case 1:
                return loginFragment;

        }


        // Only positions 0 and 1 exist, since the count is 2.
        return null;
    }

    public LoginFragment getLoginFragment() {
        return loginFragment;
    }

    public RegistryFragment getRegistryFragment() {
        return registryFragment;
    }


}
