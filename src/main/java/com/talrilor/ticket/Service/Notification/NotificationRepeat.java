/*
 * Re-shows a notification sent to this IntentService. Each intent's extras must carry a serialized
 * app.notify.Notification under EXTRA_NOTIFICATION_KEY. The work is posted to the main thread,
 * where a fresh NotificationBuilder shows it with the AppController instance as context.
 */
package com.talrilor.ticket.Service.Notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.notify.Notification;

import com.talrilor.ticket.packages.contorller.AppController;

public class NotificationRepeat extends IntentService {

    public static String EXTRA_NOTIFICATION_KEY = "NotificationRepeat";

    public NotificationRepeat() {
        super("NotificationRepeat");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        UiThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                try {

                    Bundle bundle = intent.getExtras();

                    // A missing bundle or a value of another type throws here, and the catch drops
                    // the intent silently.
                    Notification notification = (Notification) bundle.getSerializable(EXTRA_NOTIFICATION_KEY);

                    NotificationBuilder builder = new NotificationBuilder();
                    builder.show(AppController.getInstance(), notification);
                } catch (Exception ex) {

                }
            }
        });


    }


}
