/*
 * Receives the wakeup alarm set by scheduleAlarm and restarts the cycle, using the
 * JobService-based manager on Lollipop and later and the plain service before it.
 */
package com.talrilor.ticket.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WhatsAppNotifyAlarmManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ManagerBazargahAppServiceForeground.start();
        else ManagerBazargahAppService.start();
    }
}
