/*
 * Runs work on the main thread through AppController's shared mainHandler: a delay of zero uses
 * post, any other delay goes to postDelayed in milliseconds.
 */
package com.talrilor.ticket.Service.Notification;

import com.talrilor.ticket.packages.contorller.AppController;

public class UiThreadRunner {

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delay) {
        if (delay == 0) {
            AppController.getInstance().mainHandler.post(r);
        } else {
            AppController.getInstance().mainHandler.postDelayed(r, delay);
        }
    }
}
