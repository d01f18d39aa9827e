package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bazargah.app.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talrilor.ticket.BusPreFactor.BusPreFactorActivity;
import com.talrilor.ticket.BusUserInfo.BusUserInfoActivity;
import com.talrilor.ticket.BusUserInfo.BusUserParams;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryIncorrectActivity;
import com.talrilor.ticket.Seat.SeatActivity;
import com.talrilor.ticket.Seat.SeatParams;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketDao;
import app.params.callback.BaseActivity;
import standin.StandInServer;

/** Job: buy a bus ticket from the home screen's bus tab; the bank's page is not visited, its return link is opened. */
@RunWith(RobolectricTestRunner.class)
public class BusTicketJobTest {
    private StandInServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        BaseActivity.settings.putString(RuntimeEnvironment.getApplication(), "keyDisplayIntroView", "Yes");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchTakesASeatAndTheUnpaidPaymentEndsOnTheFailureScreen() throws Exception {
        searchToday("تهران", "اصفهان");
        assertTrue(app.describe(), app.texts().contains("۲ اتوبوس پیدا شد") && app.texts().contains("۰۸:۰۰"));

        // the same day picked again from the results' day strip: its buses are not marked "tomorrow"
        app.click(app.byId("captionDate"));
        RecyclerView strip = (RecyclerView) app.byId("recyclerViewDate");
        int selected = 0;
        while (strip.getAdapter().getItemViewType(selected) != 0) selected++;
        // the picked day's circle, once square, asks for no new layout each time the screen is drawn
        assertFalse(strip.findViewHolderForAdapterPosition(selected).itemView.findViewById(R.id.day).isLayoutRequested());
        app.click(strip.findViewHolderForAdapterPosition(selected).itemView);
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("۲ اتوبوس پیدا شد") && !app.texts().contains("فردا"));

        // two days on there is no bus: the list empties; back to today, its buses show without the no-data panel
        app.click(app.byId("captionDate"));
        app.click(strip.findViewHolderForAdapterPosition(selected + 2).itemView);
        app.settle(500);
        assertTrue(app.describe(), app.byId("noData").isShown() && !app.texts().contains("۰۸:۰۰"));
        app.click(app.byId("captionDate"));
        app.click(strip.findViewHolderForAdapterPosition(selected).itemView);
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("۲ اتوبوس پیدا شد") && !app.byId("noData").isShown());

        // the drawer's VIP class chip leaves the VIP bus only; after a reset, its night filter the evening bus only
        app.click(app.byId("openNavigation"));
        app.click(app.byText("وی آی پی"));
        app.click(app.byId("SetFiltera"));
        assertTrue(app.describe(), app.texts().contains("۱ اتوبوس پیدا شد") && app.texts().contains("۰۸:۰۰"));
        app.click(app.byId("openNavigation"));
        app.click(app.byId("Reseta"));
        app.click(app.byId("openNavigation"));
        app.click(app.byText("شب"));
        app.click(app.byId("SetFiltera"));
        assertTrue(app.describe(), app.texts().contains("۱ اتوبوس پیدا شد") && !app.texts().contains("۰۸:۰۰"));

        app.click(app.byText("۲۲:۳۰"));
        app.waitFor(SeatActivity.class);
        app.settle(500);
        app.click(app.byText("۵"));
        app.click(app.byId("continues"));
        app.waitFor(BusUserInfoActivity.class);
        app.type("mobileNumber", "09121234567");
        app.type("passengerName", "علی رضایی");
        app.click(app.byId("genderMan"));
        app.type("nationalityCode", "0012345679");
        app.click(app.byId("acceptRule"));
        // a discount code of the config's list is checked by the server
        app.click(app.byId("discountSwitch"));
        app.type("discountCode", "OFF10");
        app.click(app.byId("discountStudy"));
        app.settle(500);
        assertTrue(app.describe(), app.byId("discountSuccessLayout").isShown());
        app.click(app.byId("continues"));
        app.waitFor(BusPreFactorActivity.class);
        app.click(app.byId("continues"));
        app.click(app.byText(RuntimeEnvironment.getApplication().getString(R.string.yes)));
        app.waitFor(HomeActivity.class);

        // the reservation holds seat 5 for a man, and the app keeps the pending ticket of its order
        assertEquals("m", seatStatus("102-1002", 5));
        TaxiTicketInfo ticket = new TicketDao(app.current()).findByTaxi(false).get(0);
        assertEquals("5", ticket.getSeats());
        String order = ticket.getOrderCode();

        // the bank sends the unpaid order back: the failure screen, the pending ticket cancelled
        assertFalse(server.billing.isPaid(order));
        app.start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://booking.example/bus-ticket/callback/android?T=-9&O=" + order)));
        app.waitFor(BusInquiryIncorrectActivity.class);
        assertEquals("4", new TicketDao(app.current()).findByTaxi(false).get(0).getStatus());
    }

    @Test
    public void aPassingThroughBusShowsItsStationsAndRulesBeforeItsSeats() {
        searchToday("اصفهان", "تهران");
        assertTrue(app.describe(), app.texts().contains("۲ اتوبوس پیدا شد"));

        // the bus from Shiraz boards here at 13:00 (the list scrolled to it): its stations, then its rules (filled from
        // its route), then its seats
        ((RecyclerView) app.byId("recyclerView")).scrollToPosition(1);
        app.settle(100);
        app.click(app.byText("۱۳:۰۰"));
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("ترمینال کاراندیش") && app.texts().contains("ادامه و انتخاب صندلی"));
        app.click(app.byId("continues"));
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("درخواست سوار شدن بین راه")
                && app.texts().stream().anyMatch(t -> t.startsWith("حرکت از شیراز")));
        app.click(app.byId("continues"));
        SeatActivity seats = app.waitFor(SeatActivity.class);
        assertEquals("102-1008_2", ((SeatParams) seats.getIntent().getSerializableExtra("ParamsDataIntent")).getServiceCode());
        app.settle(500);
        assertTrue(app.describe(), app.texts().contains("۵"));
    }

    @Test
    public void thePassengerScreenRefusesAnEmptyMobileNumber() {
        BusUserParams trip = new BusUserParams("101-1001", "تهران", "اصفهان", "1405/09/21", "شرکت آسمان", "08:00",
                "شنبه ۲۱ آذر", "4500000", "5", "VIP", "4500000", "101", "1", "101", "1", "2",
                false, new ArrayList<String>(), false);
        app.start(BusUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusUserInfoActivity.class)
                .putExtra("ParamsDataIntent", trip));
        app.type("passengerName", "علی رضایی");
        app.click(app.byId("genderMan"));
        app.type("nationalityCode", "0012345679");
        app.click(app.byId("acceptRule"));
        app.click(app.byId("continues"));
        assertTrue(app.current() instanceof BusUserInfoActivity);
        assertEquals(app.current().getString(R.string.stringUserInfoMassageMobileIsEmpty),
                String.valueOf(((EditText) app.byId("mobileNumber")).getError()));
    }

    /** From the start, the home screen's bus tab searches today's buses from one city to another. */
    private void searchToday(String from, String to) {
        app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        app.waitFor(HomeActivity.class);
        app.click(app.byId("source"));
        app.click(app.byText(from));
        app.click(app.byText(to));
        app.click(app.byId("layoutToday"));
        app.waitFor(HomeActivity.class);
        app.click(app.byId("search"));
        app.waitFor(ServiceActivity.class);
        app.settle(500);
    }

    /** The seat's status in the service's seat map as the server now serves it. */
    private String seatStatus(String service, int chair) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "/k57?code=" + service).openStream(), "UTF-8")) {
            for (JsonElement seat : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("SeatList"))
                if (seat.getAsJsonObject().get("ChairNumber").getAsInt() == chair)
                    return seat.getAsJsonObject().get("Status").getAsString();
        }
        return null;
    }
}
