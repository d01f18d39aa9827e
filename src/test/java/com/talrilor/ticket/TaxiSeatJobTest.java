/*
 * Drives the app as a user would through AppDriver: taxi tab, origin, destination and tomorrow's
 * date, then search and the 15:00 taxi. It then fills in the passenger screen, confirms payment
 * and reads the kept ticket from TicketDao. The second test opens the passenger screen directly
 * with built params to check the mobile-number rule.
 */
package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketDao;

import com.bazargah.app.android.R;
import com.talrilor.ticket.BusUserInfo.BusUserInfoActivity;
import com.talrilor.ticket.BusUserInfo.BusUserParams;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.taxi.TaxiTabFragment;
import com.talrilor.ticket.ServiceTaxi.ServiceTaxiTaxiActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Job: buy a taxi seat, from the home screen's taxi tab to the unpaid ticket kept as the bank's page opens. */
@RunWith(RobolectricTestRunner.class)
public class TaxiSeatJobTest {
    private StandInServer server;
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A view of the home screen's taxi tab (the other tabs hold views of the same ids). */
    private View taxiTab(String id) {
        // Searches only inside the TaxiTabFragment's view and resolves the id name with
        // getIdentifier, so a view with the same name on another tab is never returned.
        HomeActivity home = app.waitFor(HomeActivity.class);
        for (Object f : home.getSupportFragmentManager().getFragments())
            if (f instanceof TaxiTabFragment)
                return ((TaxiTabFragment) f).getView().findViewById(home.getResources().getIdentifier(id, "id", home.getPackageName()));
        // Fails the test with the current screen described when no taxi tab fragment is attached.
        throw new AssertionError("no taxi tab on " + app.describe());
    }

    @Test
    public void taxiSeatFromTheTaxiTabToTheUnpaidResult() {
        // Written straight to the preferences file named after the package and committed
        // synchronously, so the splash already sees the intro as done and goes home.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("keyDisplayIntroView", "Yes").commit();
        app.start(SplashScreenActivity.class, new Intent(context, SplashScreenActivity.class));
        app.waitFor(HomeActivity.class);
        app.click(app.byText("تاکسی"));
        app.click(taxiTab("source"));
        // Each pick is followed by a settle, so the next list or picker is on screen before the
        // next click.
        app.settle(1000);
        app.click(app.byText("تهران"));   // origin, then the destinations of Tehran
        app.settle(1000);
        app.click(app.byText("قم"));
        app.settle(1000);
        app.click(app.byId("layoutTomorrow")); // the date picker opens after the destination
        app.settle(1000);
        app.click(taxiTab("search"));

        // tomorrow's Tehran→Qom taxi of the data (15:00), not today's (11:00)
        app.waitFor(ServiceTaxiTaxiActivity.class);
        app.settle(1000);
        List<String> found = app.texts();
        // The texts must match whole strings: one taxi found, 15:00 listed, 11:00 absent and no
        // empty-result message.
        assertTrue(app.describe(), found.contains("۱ تاکسی پیدا شد") && found.contains("۱۵:۰۰") && !found.contains("۱۱:۰۰")
                && !found.contains("موردی یافت نشد"));

        app.click(app.byText("۱۵:۰۰"));
        app.waitFor(BusUserInfoActivity.class); // a taxi takes the whole car: the seat map is skipped
        app.type("mobileNumber", "09121234567");
        app.type("passengerName", "Ali Rezaei");
        app.type("nationalityCode", "0013542419");
        app.click(app.byId("genderMan"));
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));
        app.settle(1000);
        // The same id is clicked again after settling, on whatever screen the first click led to.
        app.click(app.byId("continues"));
        app.click(app.byText("بله"));      // pay: the reservation, the bank page, the ticket kept
        app.settle(2000);
        app.waitFor(HomeActivity.class);

        // The first kept taxi ticket must hold all four seats, 1-2-3-4, and status "1".
        TaxiTicketInfo kept = new TicketDao(context).findByTaxi(true).get(0);
        assertEquals("1-2-3-4", kept.getSeats());
        assertEquals("1", kept.getStatus());
    }

    @Test
    public void passengerScreenRefusesAShortMobileNumber() {
        // Taxi params with seats 1-2-3-4, passed under ParamsDataIntent, so the screen opens
        // without going through the home screen or a search.
        BusUserParams taxi = new BusUserParams("201-2002", "تهران", "قم", "1405/09/22", "تاکسی سفر", "15:00", "",
                "1500000", "1-2-3-4", "سمند", "1500000", "201", "1", "", "1", "5", false, new ArrayList<>(), true);
        app.start(BusUserInfoActivity.class, new Intent(context, BusUserInfoActivity.class).putExtra("ParamsDataIntent", taxi));
        // Ten digits, one short of the eleven used in the first test, so the mobile check must
        // refuse it.
        app.type("mobileNumber", "0912123456");
        app.type("passengerName", "Ali Rezaei");
        app.type("nationalityCode", "0013542419");
        app.click(app.byId("genderMan"));
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));

        assertTrue(app.current() instanceof BusUserInfoActivity);
        assertEquals(context.getString(R.string.stringUserInfoMassageMobileLowerEleven),
                String.valueOf(((EditText) app.byId("mobileNumber")).getError()));
        // A refusal also saves nothing: keyUserInfoMobile must not be in the preferences.
        assertFalse(context.getSharedPreferences(context.getPackageName(), 0).contains("keyUserInfoMobile"));
    }
}
