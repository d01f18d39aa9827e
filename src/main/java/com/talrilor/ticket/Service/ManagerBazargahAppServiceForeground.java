/*
 * Runs the same self-rescheduling notification cycle as the plain service, but as a JobService,
 * which the receivers choose on Lollipop and later. onCreate opens the store and schedules the
 * first alarm. start takes a wake lock and loads the config with this instance as listener, and
 * each callback releases the lock and sets the next alarm. Its store, lock, loader and instance
 * are static fields of this class alone, separate from the other service's, so the two cycles
 * share no state.
 */
package com.talrilor.ticket.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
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

public class ManagerBazargahAppServiceForeground extends JobService implements AppConfigLoader.ConfigListener {
    private static PrefsHelper settings = new PrefsHelper();
    private static AppConfigLoader scheduler = new AppConfigLoader();
    private static NotifyDao ticketStore;
    /**
     * Reference counted; every acquire made by start needs one release from onConfigLoaded or
     * onError.
     */
    private static PowerManager.WakeLock wakeLock;
    public static ManagerBazargahAppServiceForeground instance = null;

    /**
     * Returns seconds from now until the earlier of str and the saved NextTimeStamp. str counts
     * only when longer than five characters and below the saved value; an unparsable saved value
     * gives 0. Example: now 400000, str "401000", saved 900000 gives 1000.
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

    public static void scheduleAlarm() {
        try {
            ArrayList<Notification> tickets = ticketStore.getActiveNotifications();

            for (int i = 0; i < tickets.size(); i++)
                startRepeat(tickets.get(i));

            String timeStamp = ticketStore.getNextAlarmTimestamp();
            // Three seconds are added so the wakeup falls just past the due time; a result of 1000
            // becomes 1003.
            long delay = secondsUntilNext(timeStamp) + 3;

            // A "0" timestamp from the store means a fixed 30-minute wait.
            if (timeStamp.equalsIgnoreCase("0"))delay = 1800;

            // Negative delays and delays over 1800 seconds both become 1801, capping the sleep
            // near half an hour.
            if (delay < 0 || delay > 1800) delay = 1800 + 1;

            Context context = AppController.getInstance();
            Intent alarmIntent = new Intent(instance, WhatsAppNotifyAlarmManager.class);
            // Identical request code and intent each pass, so cancel clears the previous pass's
            // alarm and only one remains.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);

            try {
                alarmManager.cancel(pending);
            }catch (Exception exception){}

            // Wakes the device after the delay, converted from seconds to milliseconds on the
            // elapsed-since-boot clock.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000, pending);
        } catch (Exception exception) {
        }
    }

    /**
     * The lock is created once and acquired on each call, so overlapping starts stack and each
     * needs its own release.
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
     * Dispatches one ticket, then disables its alarm in the store; failures stay inside this try,
     * so the loop goes on.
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
     * Holds the CPU awake from here until onConfigLoaded or onError releases the lock.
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

    @Override
    public void onError(VolleyError response) {
        // Even when loading fails, the next alarm is still set, so the cycle keeps going.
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

    @Override
    public void onCreate() {
        instance = this;

        try {
            ticketStore = new NotifyDao(instance);

            scheduleAlarm();
        } catch (Exception exception) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky restart makes the system recreate the service after a kill, running onCreate and
        // scheduling again.
        return Service.START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        start();

        // The load keeps its own wake lock, so the job is reported as finished right away.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the job scheduler not to reschedule a job that was stopped.
        return false;
    }
}
