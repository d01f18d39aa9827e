package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.notify.Notification;
import app.notify.NotifyDao;

import com.talrilor.ticket.Service.ManagerBazargahAppServiceForeground;
import com.talrilor.ticket.Service.Notification.NotificationRepeat;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.Utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The background job: the JobService that AppController schedules loads the config and sets the
 * alarm; each alarm turns NotifyDao's due rows into system notifications and sets the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    StandInServer server;
    Application app;
    long now;

    @Before
    public void setUp() throws Exception {
        // Tests reach this server only through server.url(), never through a fixed address.
        server = new StandInServer().start(0);
        app = RuntimeEnvironment.getApplication();
        // the job AppController scheduled at the app's start: its run loads the config and sets the alarm
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job id 1020 has to match the one AppController schedules. The check also shows that
        // the job really was scheduled before the test runs it by hand.
        assertEquals(ManagerBazargahAppServiceForeground.class.getName(), jobs.getPendingJob(1020).getService().getClassName());
        // Robolectric does not run scheduled jobs itself, so the job's work is started directly.
        Robolectric.buildService(ManagerBazargahAppServiceForeground.class).create().get().onStartJob(null);
        // The config has loaded once NextTimeStamp shows up in the package-named preferences.
        // waitUntil never fails on its own, so a timeout only shows up in the test's later
        // assertions.
        waitUntil(() -> !app.getSharedPreferences(app.getPackageName(), 0).getString("NextTimeStamp", "").isEmpty());
        // Taken after the config load, so every reminder window below is measured from the moment
        // the alarm was set.
        now = TimeUtils.currentTimeSeconds();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dueReminderIsPostedOnceAndOpensTheSplashScreenWithItsLink() {
        NotifyDao dao = new NotifyDao(app);
        // 2001's window holds now (from 60 s ago to 600 s on); 2002's window opens 900 s from now.
        dao.insert(reminder("2001", now - 60, now + 600));
        dao.insert(reminder("2002", now + 900, now + 1500));

        fireAlarm();
        List<android.app.Notification> posted = notifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(link("2001"), tap.getDataString());

        // the next alarm comes at the next due time (2002's, 900 s on, plus 3 s); the one shown is not shown again
        long next = alarms().peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        // Allows 15 s either way, because the idling in setUp and fireAlarm moves the looper clock
        // away from now.
        assertEquals(903, next / 1000.0, 15);
        fireAlarm();
        // A second alarm with the same rows due must not post 2001 a second time.
        assertEquals(1, notifications().size());
    }

    @Test
    public void ticketReminderIsPostedOnlyWhileItsTicketIsPaid() throws Exception {
        String paid = reserve("5"), unpaid = reserve("6");
        server.billing.markPaid(paid);
        NotifyDao dao = new NotifyDao(app);
        dao.insert(reminder("2001", now - 60, now + 600).setTaggedParams(paid));
        dao.insert(reminder("2002", now - 60, now + 600).setTaggedParams(unpaid));

        fireAlarm();
        // Posting here waits on the server's answer about payment, which can arrive after
        // fireAlarm's fixed idling.
        waitUntil(() -> !notifications().isEmpty());
        List<android.app.Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals(link("2001"), shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    }

    static Notification reminder(String id, long from, long to) {
        // The constructor takes the end of the window before its start, both as epoch seconds in
        // strings.
        return new Notification(id, String.valueOf(to), String.valueOf(from), "2", "0", "0", "title " + id, "text " + id, "", link(id), false);
    }

    static String link(String id) {
        return "/?router=notify&view=show&id=" + id;
    }

    /** A bus ticket order of the stand-in server (unpaid): its order code. */
    String reserve(String seat) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/k63?service=101-1001&seats=" + seat
                + "&name=x&gender=1&mobile=09120000000").openConnection();
        c.setRequestMethod("POST");
        // The body is a JSON string, so stripping its quotes leaves the bare order code.
        return new String(c.getInputStream().readAllBytes()).replace("\"", "");
    }

    /** Sends the alarm's broadcast; once the service has set the next alarm, runs each NotificationRepeat it started. */
    void fireAlarm() {
        ShadowAlarmManager alarms = alarms();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The broadcast is handled off the main thread, so this waits until the service has
        // scheduled an alarm again.
        waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        Intent started;
        // Robolectric only records started services. The NotificationRepeat ones are built and run
        // here, and every other recorded start is drained and dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(NotificationRepeat.class.getName()))
                Robolectric.buildService(NotificationRepeat.class, started).create().startCommand(0, 1);
        // 40 rounds are 2 s of looper clock and at least 1 s of real time.
        for (int i = 0; i < 40; i++) idle();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    List<android.app.Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    void waitUntil(BooleanSupplier done) {
        // Up to 200 rounds: 10 s of looper clock and at least 5 s of real time. It returns quietly
        // when time runs out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle();
    }

    /** Runs the main looper for 50 ms of its clock while network answers and the services' threads go on. */
    void idle() {
        // The paused main looper only moves when its clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // Real time for the network answers and the services' own threads, which the looper
            // clock does not drive.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
