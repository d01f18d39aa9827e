package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.inway.InWayFragment;
import com.talrilor.ticket.InWayPreFactor.InWayPreFactorActivity;
import com.talrilor.ticket.InWayService.InWayServiceActivity;
import com.talrilor.ticket.InWayWaiting.InWayWaitingActivity;
import com.talrilor.ticket.Inquiry.InWay.BusInWayTicketActivity;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.Score.ScoreActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.prefs.PrefsHelper;
import standin.StandInServer;

/**
 * Job: request an in-way (roadside) pickup from the home screen's in-way tab, pay (unpaid) and look
 * the request up again; rate the trip once it is over.
 */
@RunWith(RobolectricTestRunner.class)
public class InWayJobTest {
    private StandInServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        new PrefsHelper().putString(RuntimeEnvironment.getApplication(), "keyDisplayIntroView", "Yes");
    }

    @After
    public void tearDown() {
        AppController.getInstance().getRequestQueue().start();
        server.stop();
    }

    private static View in(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** From the start to the home screen's in-way tab, the route picked on the city screens and a passenger typed in. */
    private View inWayTab(String from, String to) {
        app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        HomeActivity home = app.waitFor(HomeActivity.class);
        app.click(app.byText("بین راهی"));
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InWayFragment).findFirst().get().getView();
        app.click(in(tab, "source"));
        app.click(app.byText(from));
        app.click(app.byText(to));
        ((EditText) in(tab, "passengerName")).setText("علی رضایی");
        ((EditText) in(tab, "mobileNumber")).setText("09120000000");
        ((EditText) in(tab, "nationalityCode")).setText("0012345679");
        app.click(in(tab, "passengerMenPlus"));
        return tab;
    }

    /** Runs the main looper until the screen starts an activity outside the app (one the driver does not follow). */
    private Intent nextOutside(Activity activity) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) return next;
            sleep(5);
        }
        throw new AssertionError("nothing started outside the app from " + app.describe());
    }

    private void waitForText(String text) {
        for (int i = 0; i < 200 && !app.texts().contains(text); i++) app.settle(50);
        assertTrue("'" + text + "' on " + app.describe(), app.texts().contains(text));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void requestFindsServicesGoesToUnpaidPaymentAndIsFoundAgain() {
        // A route no in-way bus serves: the server's answer is shown and the tab stays.
        View tab = inWayTab("تهران", "اصفهان");
        app.click(in(tab, "search"));
        waitForText("برای این مسیر اتوبوس بین راهی پیدا نشد");
        assertTrue(app.current() instanceof HomeActivity);
        app.back();

        // Swapped to Isfahan → Tehran, which two buses of the data pass: waiting, then their offers.
        app.click(in(tab, "replace_change_source_destination"));
        app.settle(1000);
        assertEquals("اصفهان", ((TextView) in(tab, "source")).getText().toString());
        app.click(in(tab, "search"));
        app.waitFor(InWayServiceActivity.class);
        // The waiting screen's own look and its first poll may both answer and open the offers;
        // the test drops the screens that finished under the top one and goes on on it.
        app.settle(1000);
        app.dropFinished();
        Activity services = app.current();
        RecyclerView list = (RecyclerView) in(services.getWindow().getDecorView(), "recyclerView");
        assertEquals(2, list.getAdapter().getItemCount());

        // One offer: its stations, then its rules (filled from its route), then the pre-factor with the fare.
        app.click(app.byText("VIP"));
        app.click(app.byId("continues"));
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("حرکت از شیراز (ترمینال کاراندیش) ساعت 06:00؛ سوار شدن شما در میدان آزادی ساعت 12:00."));
        app.click(app.byId("continues"));
        InWayPreFactorActivity preFactor = app.waitFor(InWayPreFactorActivity.class);
        waitForText("علی رضایی");
        assertTrue(app.describe(), app.texts().contains("۱ * ۳,۵۰۰,۰۰۰ = ۳,۵۰۰,۰۰۰"));

        // Pay: the bank's page opens with the payment code; the bank sends the user back unpaid.
        app.click(app.byId("continues"));
        app.byText("بله").performClick();
        Uri bank = nextOutside(preFactor).getData();
        assertEquals("/BWPayment.ashx", bank.getPath());
        String code = bank.getQueryParameter("BWCode");
        app.settle(500);
        app.start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.shop.example/betweenway-bus-ticket/callback/android?router=inquiry&view=bwticket&bwcode=" + code + "&statuscode=-1")));
        // An unpaid return opens the same pre-factor again, to pay before its deadline.
        app.waitFor(InWayPreFactorActivity.class);
        waitForText("علی رضایی");
        app.back();

        // The in-way lookup finds the request by the passenger's mobile and national code, unpaid.
        app.waitFor(HomeActivity.class).onClickInquiry(null); // the drawer's "استعلام بلیت"
        app.waitFor(InquiryActivity.class);
        app.click(app.byText("بین راهی"));
        waitForText("در انتظار پرداخت (" + code + ")");
        assertFalse(app.describe(), app.texts().contains("تماس")); // no driver to call yet
        app.click(app.byText("اصفهان به تهران"));
        app.waitFor(BusInWayTicketActivity.class);
        waitForText(PersianNumberUtils.toPersianDigits(code));
        assertTrue(app.describe(), app.texts().contains("در انتظار پرداخت"));

        // Once the bank has it paid, syncing the lookup shows it waiting for the bus, and the driver can be called.
        app.back();
        server.billing.markPaid(code);
        app.click(app.byId("reloadLastInWay"));
        app.click(app.byText("همگام سازی"));
        waitForText("در انتظار سوار شدن (" + code + ")");
        app.byText("تماس").performClick();
        assertEquals("tel:09170000001", shadowOf(app.current()).peekNextStartedActivity().getDataString());

        // Once the bus has reached the passenger's stop (its arrival set in the past), the lookup offers the
        // trip's rating; the rating sent (4 stars, 8 of 10) shows on it instead.
        server.inWay.tickets.get(code).addProperty("Arrive", 0);
        app.click(app.byId("reloadLastInWay"));
        app.click(app.byText("همگام سازی"));
        waitForText("ثبت امتیاز");
        synchronized (server) { // the score screen's first layout comes before its questions, as on a device
            app.click(app.byText("ثبت امتیاز"));
            app.waitFor(ScoreActivity.class);
        }
        app.settle(1000);
        ((RatingBar) app.byId("score")).setRating(4);
        app.click(app.byText("راننده خوش‌رفتار بود"));
        app.click(app.byId("save"));
        app.settle(1000);
        app.click(app.byText("تایید"));
        app.waitFor(InquiryActivity.class);
        for (int i = 0; i < 100 && app.texts().contains("ثبت امتیاز"); i++) app.settle(50);
        assertFalse(app.describe(), app.texts().contains("ثبت امتیاز"));
        assertEquals(4f, ((RatingBar) app.byId("score")).getRating(), 0f);

        // a sync with another person's numbers keeps them for the next sync
        app.click(app.byId("reloadLastInWay"));
        app.type("mobileNumber", "09351112233");
        app.type("nationalityCode", "0044332211");
        app.click(app.byText("همگام سازی"));
        app.settle(500);
        app.click(app.byId("reloadLastInWay"));
        assertEquals("09351112233", ((EditText) app.byId("mobileNumber")).getText().toString());
    }

    @Test
    public void servicesFoundInTheBackgroundAreNotifiedAndTheRequestCanBeCancelled() {
        View tab = inWayTab("اصفهان", "تهران");
        // The waiting screen's first look for services is held until the user has left the app.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        Activity home = app.current();
        in(tab, "search").performClick();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(home).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(InWayWaitingActivity.class.getName())) break;
            sleep(5);
        }
        queue.stop();
        InWayWaitingActivity waiting = app.waitFor(InWayWaitingActivity.class);
        // The countdown to the next look (the server gave 300 s).
        String timer = ((TextView) in(waiting.getWindow().getDecorView(), "timerDown")).getText().toString();
        assertTrue(timer, timer.matches("۰[۴۵]:[۰-۵][۰-۹]"));
        app.leaveApp();
        queue.start();
        NotificationManager manager = (NotificationManager) waiting.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) app.settle(50); // the answer comes
        app.settle(1000); // and those of the looks still under way, each posting it again

        assertNotNull(manager.getNotificationChannel("default_notification_channel_id"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default_notification_channel_id", notification.getChannelId());
        assertEquals("تعداد 2 سرویس پیدا شد", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("/?router=home&view=inway", open.getDataString());
        assertEquals(InWayWaitingActivity.class, app.current().getClass());

        // Back in the app: the notification goes and the offers open.
        app.backToApp();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        app.waitFor(InWayServiceActivity.class);
        app.dropFinished();

        // Cancelling the request (status "6"): the server's answer is shown, and OK closes the offers.
        app.click(app.byText("انصراف"));
        app.click(app.byText("بله"));
        waitForText("درخواست سوار شدن بین راه شما لغو شد");
        app.click(app.byText("تایید"));
        assertTrue(app.describe(), app.current() instanceof HomeActivity);
    }
}
