/*
 * Drives a charter request end to end through an AppDriver against a fresh StandInServer. The
 * charter tab, passenger form and pre-factor lead to an SMS check whose code is read back from the
 * server's smsLog, and the booking's tracking code is checked in CharterDao. The local row is then
 * deleted and restored by a sync. Its two tenders are compared, payment is started, the unpaid
 * return link is opened, and the server's record is backdated a day so a second sync brings the
 * expired state. Between steps the helpers keep calling app.settle, so looper tasks and network
 * answers arrive before each check.
 */
package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.bazargah.app.android.R;
import com.talrilor.ticket.CharterPreFactor.CharterPreFactorActivity;
import com.talrilor.ticket.CharterUserInfo.CharterUserInfoActivity;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.Sms.SmsVerification.SmsVerificationActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.TenderList.TenderListActivity;
import com.talrilor.ticket.TenderList.TenderListCompare.TenderListCompareActivity;
import com.talrilor.ticket.TenderList.TenderListPrefactor.TenderListPreFactorActivity;
import com.talrilor.ticket.TenderList.TenderPayment.CharterTenderIncorrectActivity;
import com.talrilor.ticket.Utils.PersianNumberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.charter.storage.CharterDao;
import app.charter.storage.CharterItem;
import standin.StandInServer;

/**
 * Jobs 6 and 7: a charter request from the home screen's charter tab through the SMS check to a
 * stored tracking code, then its tenders listed, compared and one paid, which stays unpaid; a day on, it has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class CharterJobTest {
    /**
     * The Robolectric application, shared by the DAOs, preferences and string lookups below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDriver app = new AppDriver();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; a new server per test keeps the tests' server state
        // apart.
        server = new StandInServer().start(0);
        // commit() writes at once, so the preference is stored before the first screen starts.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("keyDisplayIntroView", "Yes").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A view of the home screen's charter tab (the other tabs use the same ids). */
    private View charterTab(int id) {
        // Searches HomeActivity's fragments for the charter tab and looks the id up in its view
        // only; because the other tabs reuse the same ids, a plain byId could return another tab's
        // view.
        for (Fragment f : ((HomeActivity) app.current()).getSupportFragmentManager().getFragments())
            if (f instanceof com.talrilor.ticket.Home.charterTab.CharterTabFragment) return f.getView().findViewById(id);
        throw new AssertionError("no charter tab on " + app.describe());
    }

    /** Lets the app run (network answers included) until done holds, for up to a few seconds. */
    private void waitUntil(String what, BooleanSupplier done) {
        // Each settle(50) runs two 50 ms looper steps, since its loop includes both 0 and 50, so
        // 400 rounds allow about 40 s of looper clock and a few seconds of real time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) app.settle(50);
        // Checked once more after the loop, so a timeout fails with the wait's name and the
        // screen's texts.
        assertTrue(what + " on " + app.describe(), done.getAsBoolean());
    }

    /** Taps a text once the screen shows it. */
    private void tap(String text) {
        // Waits first because lists such as the cities may still be loading when the previous step
        // returns.
        waitUntil(text, () -> app.texts().contains(text));
        app.click(app.byText(text));
    }

    private void typeCode(String code) {
        // Fields pin_1 to pin_5 take one character each; a code shorter than five characters makes
        // substring throw.
        for (int i = 0; i < 5; i++) app.type("pin_" + (i + 1), code.substring(i, i + 1));
    }

    /** The row of a list at position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // RecyclerView binds holders only for positions laid out on screen, so without the scroll
        // and settle findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        app.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The outside page (browser) that the screen opens. */
    private Uri nextOutside(Activity activity) throws InterruptedException {
        // An intent with no component is implicit, like a browser link, unlike the app's own
        // screens that AppDriver follows; peek leaves it queued, and 1000 rounds give 10 s of
        // looper clock.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) return next.getData();
            Thread.sleep(5);
        }
        throw new AssertionError("no outside page from " + app.describe());
    }

    @Test
    public void charterRequestThroughTheSmsCheckToAnUnpaidTender() throws Exception {
        app.start(SplashScreenActivity.class, new Intent(context, SplashScreenActivity.class));
        app.waitFor(HomeActivity.class);
        app.click(app.byText("دربست"));
        app.click(charterTab(R.id.source));
        tap("تهران");   // the cities; the destination list follows
        tap("اصفهان");
        app.waitFor(HomeActivity.class);
        app.click(charterTab(R.id.goingBacking)); // a return later the same day is accepted
        app.click(charterTab(R.id.goingDate));
        app.click(row((RecyclerView) app.byId("recyclerViewDate"), 1)); // tomorrow
        app.click(app.byText("۱۰:۰۰"));
        app.waitFor(HomeActivity.class);
        app.click(charterTab(R.id.backingDate));
        app.click(row((RecyclerView) app.byId("recyclerViewDate"), 1));
        app.click(app.byText("۱۱:۰۰"));
        app.waitFor(HomeActivity.class);
        app.click(charterTab(R.id.busDate));
        ((Spinner) app.byId("spinner")).setSelection(1); // minibus
        app.type("passengerCountEdit", "10");
        app.click(app.byId("continues"));
        app.waitFor(HomeActivity.class);
        app.click(charterTab(R.id.search));
        // The first search, with a return trip set, shows a confirmation dialog; back() dismisses
        // that dialog instead of leaving the screen.
        assertTrue(app.describe(), app.texts().contains("تایید"));
        app.back();
        app.click(charterTab(R.id.going)); // one way
        app.click(charterTab(R.id.search));
        app.click(app.byText("تایید"));

        app.waitFor(CharterUserInfoActivity.class);
        app.click(app.byText("شخصی"));
        app.click(app.byText("سیاحتی"));
        app.type("originStation", "ترمینال غرب");
        app.type("destStation", "ترمینال کاوه");
        app.type("passengerName", "علی رضایی");
        app.type("nationalityCode", "0012345679");
        app.type("mobileNumber", "09120000001");
        app.type("phoneStaticNumber", "02100000001");
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));
        app.waitFor(CharterPreFactorActivity.class);
        waitUntil("the minibus's price", () -> app.texts().contains("۴۰۰۰۰۰۰۰"));
        app.click(app.byId("continues"));
        app.click(app.byText("بله"));

        // the code the server sent is checked on the device: a wrong one is refused
        app.waitFor(SmsVerificationActivity.class);
        // Each smsLog entry reads "mobile: code", so the newest one holds the code just sent.
        String sms = server.smsLog.get(server.smsLog.size() - 1);
        assertTrue(sms, sms.startsWith("09120000001: "));
        String code = sms.substring(sms.indexOf(": ") + 2);
        StringBuilder wrong = new StringBuilder();
        // Shifts each digit up by one, wrapping 9 to 0: for example "12345" becomes "23456", so
        // every position differs from the real code.
        for (char c : code.toCharArray()) wrong.append((c - '0' + 1) % 10);
        typeCode(wrong.toString());
        app.click(app.byId("checkCode"));
        assertTrue(app.describe(), app.texts().contains(context.getString(R.string.stringHomePageTabCharterSMSVerifyIncorrect)));
        // back() dismisses the error dialog; the screen stays on the SMS check and nothing is
        // stored yet.
        app.back();
        assertTrue(app.describe(), app.current() instanceof SmsVerificationActivity);
        assertEquals(0, new CharterDao(context).getAll().size());

        // the right code books the request: its tracking code is stored
        typeCode(code);
        app.waitFor(CharterPreFactorActivity.class);
        // The booking is stored after a server answer, so the test polls instead of reading the
        // DAO right away.
        waitUntil("the booking", () -> new CharterDao(context).getAll().size() > 0);
        List<CharterItem> stored = new CharterDao(context).getAll();
        assertEquals(1, stored.size());
        String tracking = stored.get(0).getTrackingCode();
        assertTrue(app.describe(), app.texts().contains("درخواست شما با کد پیگیری " + tracking + " ثبت شد"));
        app.click(app.byText("تایید"));

        // on a device without it, the person's requests bring it back as it was sent
        app.waitFor(InquiryActivity.class);
        app.settle(500);
        // Removing only the local row leaves the server's copy, which the sync must bring back
        // with the fields checked below.
        new CharterDao(context).delete(tracking);
        app.click(app.byId("reloadLastCharter"));
        app.click(app.byText(context.getString(R.string.syncData)));
        waitUntil("the sync", () -> new CharterDao(context).findByTrackingCode(tracking) != null);
        CharterItem item = new CharterDao(context).findByTrackingCode(tracking);
        assertEquals("went", item.getServiceType());
        assertEquals("minibus", item.getVehicleType());
        assertEquals("personal", item.getRequestType());
        assertEquals("travel", item.getTravelType());
        assertEquals("1", item.getState());
        assertTrue(app.describe(), app.texts().contains(PersianNumberUtils.toPersianDigits(tracking)));

        // its tenders: one of each company, two compared side by side
        app.click(app.byId("tenderList"));
        app.waitFor(TenderListActivity.class);
        RecyclerView tenders = (RecyclerView) app.byId("recyclerView");
        // Tenders load from the server, so the adapter count is polled until it reaches two.
        waitUntil("two tenders", () -> tenders.getAdapter().getItemCount() == 2);
        app.click(row(tenders, 0).findViewById(R.id.compareSwitch));
        app.click(row(tenders, 1).findViewById(R.id.compareSwitch));
        app.waitFor(TenderListCompareActivity.class);
        List<String> compared = app.texts();
        assertTrue(app.describe(), compared.contains("۴۰۰۰۰۰۰۰") && compared.contains("۳۶۰۰۰۰۰۰"));

        // pay the first: the bank's page, unpaid, sends back its failure
        RecyclerView rows = (RecyclerView) app.byId("recyclerView");
        // The comparison screen's last row holds the action cells; its secondValue cell is tapped
        // here.
        app.click(row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.secondValue));
        TenderListPreFactorActivity preFactor = app.waitFor(TenderListPreFactorActivity.class);
        assertTrue(app.describe(), app.texts().contains("۴۰۰۰۰۰۰۰ ریال"));
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));
        // performClick is called directly instead of app.click: click's settle would run follow(),
        // whose getNextStartedActivity takes the started intent off the queue before nextOutside
        // can peek it.
        app.byText("بله").performClick();
        Uri bank = nextOutside(preFactor);
        assertEquals("/charterpayment.ashx", bank.getPath());
        // The bank page's token is the key the server's billing uses, so isPaid(token) shows the
        // tender is still unpaid.
        String token = bank.getQueryParameter("token");
        app.waitFor(InquiryActivity.class);
        assertFalse(server.billing.isPaid(token));
        app.start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://booking.example/?router=charter&view=callback&issuccess=False&trackingcode=" + tracking)));
        app.waitFor(CharterTenderIncorrectActivity.class);
        assertTrue(app.describe(), app.texts().contains(PersianNumberUtils.toPersianDigits(tracking)));
        // The failure link leaves the stored state at "1", the value the earlier sync gave.
        assertEquals("1", new CharterDao(context).findByTrackingCode(tracking).getState());

        // a day after its booking, with no tender paid, its tender window has passed: synced, it shows as expired
        server.inWay.charters.get(tracking).addProperty("Created", System.currentTimeMillis() / 1000 - 86400);
        app.back();
        app.waitFor(InquiryActivity.class);
        app.click(app.byId("reloadLastCharter"));
        app.click(app.byText(context.getString(R.string.syncData)));
        waitUntil("the expiry", () -> "4".equals(new CharterDao(context).findByTrackingCode(tracking).getState()));
        app.settle(500);
        // After the expiry sync, the destroy view becomes visible on the inquiry screen.
        assertEquals(View.VISIBLE, app.byId("destroy").getVisibility());
    }
}
