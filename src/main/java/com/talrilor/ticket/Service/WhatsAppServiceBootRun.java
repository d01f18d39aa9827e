/*
 * For any broadcast it receives, hands off to the application controller's startBackgroundService
 * without reading the intent.
 */
package com.talrilor.ticket.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrilor.ticket.packages.contorller.AppController;

public class WhatsAppServiceBootRun extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppController.getInstance().startBackgroundService();
    }
}
