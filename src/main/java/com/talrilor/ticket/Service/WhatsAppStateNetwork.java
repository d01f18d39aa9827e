/*
 * Restarts the ticket cycle whenever it receives a broadcast and either Wi-Fi or mobile data is
 * connected or connecting, choosing the JobService-based manager on Lollipop and later.
 */
package com.talrilor.ticket.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class WhatsAppStateNetwork extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Each transport is queried on its own, and either result may be null, so each is
            // null-checked; one connected or still-connecting transport is enough.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetwork2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isConnected = false;

            if ((activeNetwork != null && activeNetwork.isConnectedOrConnecting()) || (activeNetwork2 != null && activeNetwork2.isConnectedOrConnecting()))
                isConnected = true;

            // A disconnected state does nothing, and any exception, such as a missing connectivity
            // service, is swallowed.
            if (isConnected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ManagerBazargahAppServiceForeground.restart();
                else ManagerBazargahAppService.restart();
            }

        } catch (Exception exception) {

        }
    }
}
