/*
 * Keeps ticket notifications moving on a self-rescheduling cycle. onCreate opens the notification
 * store and schedules the first alarm; when that alarm fires, its receiver calls start, which
 * takes a partial wake lock and asks the config loader to load with this service as listener.
 * Either listener callback then releases the lock and schedules again. Each scheduling pass hands
 * every active notification to NotificationRepeat, then sets one wakeup alarm whose delay comes
 * from the store's next timestamp and the saved NextTimeStamp preference. All state is static and
 * reached through instance, so the static methods depend on onCreate having run.
 */
package com.talrilor.ticket.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import b.a.a.VolleyError;
import app.model.config.AppConfig;
import app.model.config.AppConfigLoader;
import app.notify.Notification;
import app.notify.NotifyDao;
import app.prefs.PrefsHelper;

import com.talrilor.ticket.Service.Notification.NotificationRepeat;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;

public class ManagerBazargahAppService extends Service implements AppConfigLoader.ConfigListener {
    private static PrefsHelper settings = new PrefsHelper();
    private static AppConfigLoader scheduler = new AppConfigLoader();
    private static NotifyDao ticketStore;
    /**
     * Reference counted, so each acquire made by start must be matched by one release from
     * onConfigLoaded or onError.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Set in onCreate and used as the Context and listener by every static method.
     */
    public static ManagerBazargahAppService instance = null;

    /**
     * Returns seconds from now until the earlier of str and the saved NextTimeStamp. str is used
     * only when it is longer than five characters and smaller than the saved value; otherwise the
     * saved value is used, and a missing or unparsable saved value gives 0. Example: now 400000,
     * str "401000", saved 900000 gives 1000.
     */
    private static long secondsUntilNext(String str) {
        try {
            if (str.length() > 5 && Long.parseLong(settings.getString(instance, "NextTimeStamp")) > Long.parseLong(str)) {
                return Long.parseLong(str) - TimeUtils.currentTimeSeconds();
            }
        } catch (Exception exception) {
        }
        try {
            return Long.parseLong(settings.getString(instance, "NextTimeStamp")) - TimeUtils.currentTimeSeconds();
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Every active ticket is dispatched before the store's next timestamp is read.
     */
    public static void scheduleAlarm() {
        try {
            ArrayList<Notification> tickets = ticketStore.getActiveNotifications();

            for (int i = 0; i < tickets.size(); i++)
                startRepeat(tickets.get(i));

            String timeStamp = ticketStore.getNextAlarmTimestamp();
            // The three extra seconds land the wakeup just after the due time; with
            // secondsUntilNext at 1000 the delay is 1003, and a result of 0 gives 3.
            long delay = secondsUntilNext(timeStamp) + 3;

            // A store timestamp of "0" sets a plain 30-minute wait.
            if (timeStamp.equalsIgnoreCase("0")) delay = 1800;

            // Past times and waits beyond 30 minutes become 1801 seconds, so the cycle never
            // sleeps much more than half an hour; exactly 1800 is kept.
            if (delay < 0 || delay > 1800) delay = 1800 + 1;

            Context context = AppController.getInstance();
            Intent alarmIntent = new Intent(instance, WhatsAppNotifyAlarmManager.class);
            // Same request code and intent on every pass, so the cancel below matches the previous
            // pass's alarm and only one stays pending.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);

            try {
                alarmManager.cancel(pending);
            } catch (Exception exception) {
            }

            // Elapsed realtime counts from boot and wakes the device; the delay is converted from
            // seconds to milliseconds.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000, pending);
        } catch (Exception exception) {
        }
    }

    /**
     * Creates the shared lock once and acquires it on every call; two starts therefore need two
     * releases before the CPU may sleep.
     */
    private static synchronized void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ManagerBazargahAppServiceForeground");
                wakeLock.setReferenceCounted(true);
            }

            wakeLock.acquire();
        } catch (Exception exception) {
        }
    }

    /**
     * Hands one ticket to NotificationRepeat, then disables its alarm in the store; the try keeps
     * one failing ticket from stopping the loop in scheduleAlarm.
     */
    private static void startRepeat(Notification ticket) {
        try {
            Intent service = new Intent(instance, NotificationRepeat.class);
            service.putExtra(NotificationRepeat.EXTRA_NOTIFICATION_KEY, ticket);
            instance.startService(service);
            ticketStore.disableAlarm(ticket.getId());
        } catch (Exception exception) {

        }
    }

    /**
     * The lock is taken before the load so the device stays awake until a callback releases it and
     * reschedules.
     */
    public static void start() {
        try {
            acquireWakeLock(instance);

            scheduler.load(instance, instance, true);
        } catch (Exception exception) {

        }
    }

    public static void restart() {
        start();
    }

    private static void releaseWakeLock() {
        try {
            if (wakeLock != null)
                wakeLock.release();
        } catch (Exception exception) {
        }
    }

    /**
     * A failed load still reschedules, so the cycle continues without a config.
     */
    @Override
    public void onError(VolleyError response) {
        releaseWakeLock();
        scheduleAlarm();
    }

    @Override
    public void onConfigLoaded(AppConfig config) {
        try {
            scheduleAlarm();
        } catch (Exception exception) {
        }

        releaseWakeLock();
    }

    /**
     * Binding is not supported; the service only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        instance = this;

        try {
            ticketStore = new NotifyDao(instance);

            scheduleAlarm();
        } catch (Exception exception) {

        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which reruns
     * onCreate and its scheduling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
