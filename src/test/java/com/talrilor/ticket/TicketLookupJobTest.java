/*
 * Creates a paid bus ticket by posting a reservation to the server and marking its order paid. It
 * then reaches that ticket three ways: the inquiry screen's sync by mobile and national code, the
 * bank's return link, and revocation with a card refund. The ticket code is "7" followed by the
 * order code, and on-screen numbers are compared in Persian digits through PersianNumberUtils.
 */
package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryIncorrectActivity;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryTicketActivity;
import com.talrilor.ticket.Inquiry.Bus.Revocation.BusRevocationActivity;
import com.talrilor.ticket.Inquiry.BusInquiryFragment;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.Utils.PersianNumberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import app.prefs.PrefsHelper;
import standin.StandInServer;

/** Job: look up a bought bus ticket, show it, revoke it. */
@RunWith(RobolectricTestRunner.class)
public class TicketLookupJobTest {
    /**
     * The same mobile and national code go into the reservation and into the lookup form, so the
     * sync can match the ticket.
     */
    static final String MOBILE = "09121234567", NC = "1234567891";
    StandInServer server;
    AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        // Intro marked as seen so the splash goes home.
        new PrefsHelper().putString(RuntimeEnvironment.getApplication(), "keyDisplayIntroView", "Yes");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Reserves a seat of a bus service (as the pre-factor screen does); the order code. */
    String reserve(String service, String seat) throws Exception {
        // Every field goes in the query string of a POST with no body; only the name is
        // URL-encoded here.
        URL url = new URL(server.url() + "/k63?service=" + service + "&name=" + URLEncoder.encode("علی رضایی", "UTF-8")
                + "&gender=man&mobile=" + MOBILE + "&email=a@b.example&seats=" + seat + "&nc=" + NC);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        // Every double quote is removed from the reply, leaving the bare order code.
        return new String(c.getInputStream().readAllBytes(), "UTF-8").replace("\"", "");
    }

    /** Opens the app as the bank's return link does. */
    void openLink(String query) {
        // A VIEW intent carrying the callback address, so the splash treats it as the bank's
        // return. In the tests, T carries the ticket code and O the order code.
        app.start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://booking.example/bus-ticket/callback/android?" + query)));
    }

    View busTab(String id) {
        // Casts the current activity to InquiryActivity, so call this only once the inquiry screen
        // is up. Ids are resolved only inside the BusInquiryFragment's view.
        for (Fragment f : ((InquiryActivity) app.current()).getSupportFragmentManager().getFragments())
            if (f instanceof BusInquiryFragment)
                return f.getView().findViewById(f.getResources().getIdentifier(id, "id", app.current().getPackageName()));
        throw new AssertionError("no bus tab on " + app.describe());
    }

    @Test
    public void paidTicketIsFoundShownAndRevoked() throws Exception {
        String order = reserve("101-1003", "5");
        server.billing.markPaid(order);

        // the buyer's phone gets the ticket by mobile and national code
        app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Calls the drawer's handler directly with a null view instead of opening the drawer.
        app.waitFor(HomeActivity.class).onClickInquiry(null); // the drawer's "استعلام بلیت"
        app.waitFor(InquiryActivity.class);
        app.click(busTab("reloadLastTicket"));
        app.type("mobileNumber", MOBILE);
        app.type("nationalityCode", NC);
        app.click(app.byText("همگام سازی"));
        app.settle(2000);
        assertTrue(app.describe(), app.texts().contains(PersianNumberUtils.toPersianDigits("7" + order)));

        // the bank's return link shows the ticket
        openLink("T=7" + order + "&O=" + order);
        app.waitFor(BusInquiryTicketActivity.class);
        assertTrue(app.describe(), app.texts().containsAll(List.of(PersianNumberUtils.toPersianDigits("7" + order),
                PersianNumberUtils.toPersianDigits(order), "شرکت آسمان")));

        // revoking it (inquiry, refund mode "card", revoke) returns the amount; the ticket then shows as revoked
        app.back();
        app.waitFor(InquiryActivity.class);
        app.click(app.byText("ابطال"));
        app.waitFor(BusRevocationActivity.class);
        app.settle(2000);
        assertEquals(View.GONE, app.byId("hint_auto").getVisibility()); // found by its code, refunded to a card
        app.type("cardNumber", "6037991234567890");
        app.type("passengerName", "علی رضایی");
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));
        app.click(app.byText("بله"));
        app.settle(2000);
        // Matched against the joined text list, so the amount may sit inside a longer text.
        assertTrue(app.describe(), app.texts().toString().contains("4500000"));
        app.click(app.byText("تایید")); // the list below refreshes as it comes back
        app.waitFor(InquiryActivity.class);
        app.settle(1000);
        // List.contains compares whole texts, so "ناموفق" can be present while the exact text
        // "موفق" is absent.
        assertTrue(app.describe(), app.texts().contains("ناموفق") && !app.texts().contains("موفق"));
    }

    @Test
    public void unknownCodeShowsTheFailureScreen() {
        // A negative T with an order code that was never reserved must lead to the failure screen,
        // which shows the order code in Persian digits.
        openLink("T=-6&O=999999");
        app.waitFor(BusInquiryIncorrectActivity.class);
        assertEquals(PersianNumberUtils.toPersianDigits("999999"), ((TextView) app.byId("orderCode")).getText().toString());
    }
}
