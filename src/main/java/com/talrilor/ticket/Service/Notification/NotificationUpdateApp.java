/*
 * IntentService that posts one runnable to the main thread per intent; the runnable's try block
 * holds no statements, so handling an intent has no visible effect.
 */
package com.talrilor.ticket.Service.Notification;

import android.app.IntentService;
import android.content.Intent;

public class NotificationUpdateApp extends IntentService {

    public NotificationUpdateApp() {
        super("NotificationUpdateApp");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        UiThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                try {



                } catch (Exception ex) {

                }
            }
        });


    }


}
