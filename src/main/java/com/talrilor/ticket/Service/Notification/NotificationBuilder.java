/*
 * Turns an app.notify.Notification into a posted system notification. show is the entry point:
 * notifications whose params lack the "T-O-" prefix are built at once, and prefixed ones first run
 * an InquiryRequest keyed by the text after the prefix. Depending on the result, a prefixed
 * notification is then built on the main thread or deleted through NotifyDao. buildNotification
 * caches the NotificationManager, creates the shared channel on Android O and later, sets the
 * content and tap target, and posts under a fixed or random id.
 */
package com.talrilor.ticket.Service.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import b.a.a.VolleyError;
import app.params.callback.PaymentCallbackAdapter;
import inquiry.InquiryRequest;
import inquiry.InquiryResult;
import app.notify.NotifyDao;
import com.bazargah.app.android.R;

import java.util.Random;

/**
 * Builds and posts one system notification from an app.notify.Notification, using a single shared channel for
 * every notification.
 */
public class NotificationBuilder {

    // This is the system notification manager
    private NotificationManager manager;
    /**
     * Every notification is posted to this one channel, so the settings it received when first
     * created apply to all later ones.
     */
    String channelId = "default_notification_channel_id"; // The id of the channel.
    String channelTitle = "default_notification_channel_title"; // The user-visible name of the channel.

    private void buildNotification(Context context, final app.notify.Notification notification) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //---------
        // هدایت برای نمایش در سیستم عامل های با ورژن جدید اندروید
        // Prepare Notification Channel:
        //---------


        NotificationCompat.Builder notificationBuilder;
        Intent Bintent = null;


        // Channels exist only from Android O (API 26); older versions take their importance from
        // setPriority in the else branch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = manager.getNotificationChannel(channelId);
            // The channel is created only when missing, so its vibration pattern comes from
            // whichever notification first reaches this line; later notifications cannot change
            // it.
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);
                // Configure the channel.
                //=====================
                boolean vibrationFlag = notification.isVibrationEnabled();
                // Vibration is switched on in both cases; a notification that disables it gets the
                // single-entry zero pattern instead of the nine-step one.
                channel.enableVibration(true); // Sets whether vibration should happen when the thread generating a notification posts it.
                if (vibrationFlag) {
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                } else {
                    channel.setVibrationPattern(new long[]{0});
                }
                manager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, channelId);

            // This pending intent is only a first content intent; the setContentIntent call after
            // the branches replaces it with one built from Bintent.
            Intent fullScreenIntent = new Intent(context, PaymentCallbackAdapter.class);
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, 0);
            //----
            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setSmallIcon(R.drawable.ic_notify);
            notificationBuilder.setContentText(notification.getDescription());
            notificationBuilder.setColor(Color.WHITE);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(fullScreenPendingIntent);
            notificationBuilder.setTicker(notification.getDescription());
            //=====================
            // اتصال لینک به نوتیفیکیشن
            //=====================
            if (notification.isExecuteOut()) {
                // With no component set, the system picks an app that can view the link URI set
                // after the branches, so a tap can leave this app.
                Bintent = new Intent(Intent.ACTION_VIEW);
            } else {
                Bintent = new Intent(Intent.ACTION_VIEW);
                // The splash screen receives the link both as this extra and as the intent data
                // set after the branches.
                Bintent.putExtra("ParamsDataIntent", "" + notification.getLinkExecute());
                // create component name pointing to SplashScreenActivity
                ComponentName cn = new ComponentName(context.getPackageName(), "com.talrilor.ticket.SplashScreen.SplashScreenActivity");
                // specify it intent
                Bintent.setComponent(cn);
            }

        } else {
            // Create notification
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
            Intent fullScreenIntent = new Intent(context, PaymentCallbackAdapter.class);
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, 0);

            //----
            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setSmallIcon(R.drawable.ic_notify);
            notificationBuilder.setContentText(notification.getDescription());
            notificationBuilder.setColor(Color.WHITE);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(fullScreenPendingIntent);
            notificationBuilder.setTicker(notification.getDescription());
            notificationBuilder.setPriority(1);
            //=====================
            // اتصال لینک به نوتیفیکیشن
            //=====================
            if (notification.isExecuteOut()) {
                Bintent = new Intent(Intent.ACTION_VIEW);
            } else {
                Bintent = new Intent(Intent.ACTION_VIEW);
                Bintent.putExtra("ParamsDataIntent", "" + notification.getLinkExecute());
                // create component name pointing to SplashScreenActivity
                ComponentName cn = new ComponentName(context.getPackageName(), "com.talrilor.ticket.SplashScreen.SplashScreenActivity");
                // specify it intent
                Bintent.setComponent(cn);
            }
        }

        Bintent.setData(Uri.parse(notification.getLinkExecute()));
        // Request code 0 and flags 0 are used for every notification, so PendingIntent.getActivity
        // hands back an existing live PendingIntent with the same action, data and component,
        // keeping its old extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, Bintent, 0));
        Notification n = notificationBuilder.build();
        // Vibration
        if (notification.isVibrationEnabled()) {
            // On Android O and later the channel's settings govern sound and vibration, so these
            // defaults take effect mainly on older versions.
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Sound
        if (notification.isSoundEnabled()) {
            n.defaults |= Notification.DEFAULT_SOUND;
        }

        // Id "101" always reuses notification id 1985415, so a newer one replaces the one already
        // shown instead of stacking.
        if (notification.getId().equalsIgnoreCase("101")){
            manager.notify(1985415, n);
        }else{
            // Other ids get a random id so they stack; dividing by 1050 keeps it within about
            // ±2,045,222, e.g. 2,100,000 / 1050 = 2000. Two draws can still collide and replace
            // each other.
            manager.notify((new Random().nextInt() / 1050), n);
        }
    }

    /**
     * Shows the notification. When its params start with "T-O-", an inquiry is made first
     * and the notification is shown only if the result is 1; otherwise it is deleted.
     */
    public void show(final Context context, final app.notify.Notification notification) {
        // getParams() must be non-null because this check runs outside any try block; the prefix
        // test is case-sensitive.
        if (!notification.getParams().startsWith("T-O-")) {
            buildNotification(context, notification);
        } else {
            try {
                InquiryRequest inquiryRequest = new InquiryRequest();
                // The key is the text after the prefix: "T-O-42" gives "42". When nothing follows
                // the prefix, split returns no second element and the outer catch ends the call
                // with nothing shown.
                inquiryRequest.inquire(context, new InquiryRequest.InquiryCallback() {
                    @Override
                    public void onError(VolleyError response) {

                    }

                    @Override
                    public void onInquiryResult(final InquiryResult inquiryResult) {
                        try {
                            if (inquiryResult.getResult() == 1) {
                                // Building is handed to the main thread through UiThreadRunner,
                                // whatever thread delivers this callback.
                                UiThreadRunner.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            buildNotification(context, notification);
                                        } catch (Exception ex) {

                                        }
                                    }
                                });

                            } else {
                                // remove this notification
                                NotifyDao notifyDao = new NotifyDao(context);
                                // Any result other than 1 deletes the stored rows matching the
                                // same key that was used for the inquiry.
                                notifyDao.deleteByParams(notification.getParams().split("T-O-")[1]);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, notification.getParams().split("T-O-")[1]);
            } catch (Exception ex) {

            }
        }
    }
}
