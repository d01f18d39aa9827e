/*
 * Restarts the ticket cycle when its broadcast arrives, calling start on the JobService-based
 * manager from Lollipop on and on the plain service below that.
 */
package com.talrilor.ticket.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WhatsAppInternetAlarmManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ManagerBazargahAppServiceForeground.start();
        else ManagerBazargahAppService.start();
    }
}
