package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrilor.ticket.Inquiry.Bus.Refund.RefundActivity;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.Inquiry.Packet.OrderStatus.OrderStatusActivity;
import com.talrilor.ticket.PacketDestination.AddEdit.PacketAddDestinationActivity;
import com.talrilor.ticket.PacketDestination.PacketListDestinationActivity;
import com.talrilor.ticket.PacketRequestUser.PacketRequestUserActivity;
import com.talrilor.ticket.PacketService.PacketPacketServiceActivity;
import com.talrilor.ticket.PacketSource.AddEdit.PacketAddSourceActivity;
import com.talrilor.ticket.PacketSource.PacketListSourceActivity;
import com.talrilor.ticket.PocketPreFactor.PocketPreFactorActivity;
import com.talrilor.ticket.PocketVehicleType.PocketVehicleTypeActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.User.PacketUserActivity;
import com.talrilor.ticket.User.RegistryFragment;
import com.talrilor.ticket.User.Sms.PacketUserSmsVerificationRegistryActivity;
import com.talrilor.ticket.Utils.PersianNumberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

import app.user.storage.UserDao;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarHelper;
import standin.StandInServer;

/** Job: a parcel sent with the parcel account (sign-up, addresses, box, courier, bill), then looked up. */
@RunWith(RobolectricTestRunner.class)
public class ParcelJobTest {
    StandInServer server;
    AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        // spinners report a selection as Android does (once, on layout), not at once as well: the
        // address editors restore a saved city from their state spinner's first report
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** A new user signs up, adds a source (first without an address, which is refused) and a destination,
     *  prices a box, gets the bill, comes back from the bank unpaid and finds the order, not yet paid; follows up
     *  its origin courier, and once it is paid and refunded, finds the refund. */
    @Test
    public void newUserSendsParcelUnpaidAndFindsIt() {
        // The map's "my position" reads a GPS fix. Robolectric has no geocoder service: the map screen's
        // Geocoder call would wait 15 s for an answer, so the service is absent and the call fails at once.
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ShadowServiceManager.setServiceAvailability(Context.LOCATION_SERVICE, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        shadowOf(location).simulateLocation(fix);

        // parcels are taken from last year's last month to next year's first, and the company leaves at 16:00 only
        CalendarHelper.init(RuntimeEnvironment.getApplication());
        int year = CalendarConverter.getToday(CalendarHelper.getCalendarType()).getYear();
        server.data.getAsJsonObject("parcelSettings").addProperty("ParcelStartDate", (year - 1) + "/12/01");
        server.data.getAsJsonObject("parcelSettings").addProperty("ParcelEndDate", (year + 1) + "/01/15");
        server.data.getAsJsonArray("parcelCompanies").get(0).getAsJsonObject().getAsJsonArray("TimeMoveList").remove(0);

        app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        app.settle(4000);
        app.click(app.byText("رد شدن"));
        app.click(app.byText("مرسوله"));
        app.click(app.byText("درب به درب"));

        // sign up with the code the SMS stand-in logged
        PacketUserActivity user = app.waitFor(PacketUserActivity.class);
        app.click(app.byText("ثبت نام"));
        View form = null;
        for (Fragment f : user.getSupportFragmentManager().getFragments())
            if (f instanceof RegistryFragment) form = f.getView();
        type(form, "family", "علی رضایی");
        type(form, "nationalCode", "0012345679");
        type(form, "mobile", "09121234567");
        app.click(form.findViewById(app.byId("acceptRule").getId())); // the first tap shows the rules
        app.back();
        app.click(form.findViewById(app.byId("acceptRule").getId()));
        app.click(form.findViewById(app.byId("login").getId()));
        app.waitFor(PacketUserSmsVerificationRegistryActivity.class);
        String sms = server.smsLog.get(server.smsLog.size() - 1);
        String code = sms.substring(sms.indexOf(": ") + 2);
        for (int i = 0; i < 5; i++) app.type("pin_" + (i + 1), code.substring(i, i + 1));
        app.click(app.byId("checkCode"));
        app.waitFor(PacketListSourceActivity.class);
        assertEquals("09121234567", new UserDao(app.current()).getUser().getMobile());

        // a source without an address: a door-to-door parcel refuses it and opens it to be completed
        app.click(app.byText("افزودن آدرس"));
        app.waitFor(PacketAddSourceActivity.class);
        select("state", 2); // تهران
        select("city", 1);
        select("terminal", 1);
        app.type("phoneStaticNumber", "02166001122");
        pickMapPoint();
        app.click(app.byId("continues"));
        app.waitFor(PacketListSourceActivity.class);
        app.settle(1000);
        app.click(app.byText("ادامه"));
        app.waitFor(PacketAddSourceActivity.class);
        app.back(); // the message that the address is needed
        app.click(app.byId("continues"));
        assertNotNull(((EditText) app.byId("path")).getError());
        assertTrue(app.current() instanceof PacketAddSourceActivity);
        app.type("path", "خیابان آزادی، پلاک ۱۲");
        select("terminal", 1); // the editor restores the state and city, not the terminal
        app.click(app.byId("continues"));
        app.waitFor(PacketListSourceActivity.class);
        app.settle(1000);
        app.click(app.byText("ادامه"));

        // the destination
        app.waitFor(PacketListDestinationActivity.class);
        app.click(app.byText("افزودن آدرس"));
        app.waitFor(PacketAddDestinationActivity.class);
        app.settle(1000);
        select("state", 1); // اصفهان
        select("city", 1);
        select("terminal", 1);
        app.type("sourceFamily", "مریم احمدی");
        app.type("mobileNumber", "09131112233");
        app.type("phoneStaticNumber", "03132223344");
        app.type("path", "خیابان چهارباغ، کوچه ۵");
        pickMapPoint();
        app.click(app.byId("continues"));
        app.waitFor(PacketListDestinationActivity.class);
        app.settle(1000);
        app.click(app.byText("ادامه"));

        // a 5 to 20 kg box: route 300,000 + weight 150,000
        app.waitFor(PacketRequestUserActivity.class);
        app.click(app.byText("افزودن بسته"));
        app.click(app.byText("جعبه"));
        select("spinnerType", 1);
        select("spinnerWeight", 2);
        ((EditText) app.byId("value")).setText("2000000");
        app.click(app.byText("افزودن"));
        app.settle(1000);
        assertTrue(app.texts().contains(PersianNumberUtils.toPersianDigits("450,000")));
        app.click(app.byText("ادامه"));

        app.waitFor(PacketPacketServiceActivity.class);
        app.settle(1000);
        // before noon no company leaves; the reset shows it again
        app.click(app.byId("filter"));
        app.click(app.byId("filterBeforeRadio"));
        app.click(app.byId("filter"));
        assertFalse(app.describe(), app.texts().contains("پیک آسمان (اتوبوس)"));
        app.click(app.byId("resetReload"));
        app.click(app.byText("پیک آسمان (اتوبوس)"));
        app.waitFor(PocketVehicleTypeActivity.class);
        app.click(app.byText("وانت"));
        app.click(app.byId("acceptRule"));
        app.type("descriptionInput", "کتاب و مدارک");
        app.click(app.byId("continues"));

        // the bill: box 450,000 + insurance 1% of 2,000,000 + two couriers of 100,000
        app.waitFor(PocketPreFactorActivity.class);
        app.settle(1000);
        assertTrue(app.texts().contains(PersianNumberUtils.toPersianDigits("670,000")));
        app.click(app.byId("continues"));
        app.settle(1000);
        app.click(app.byText("بله"));
        JsonObject order = server.parcels.orders.values().iterator().next();
        assertEquals("670000", order.get("TotalAmount").getAsString());

        // back from the bank unpaid: the paid check says no and the bill stays open
        app.openLink(SplashScreenActivity.class, link("resendParcel&id=" + order.get("IDBill").getAsString()));
        app.settle(1000);
        assertTrue(app.describe(), app.current() instanceof PocketPreFactorActivity);

        // the lookup finds the order, with its order step reached and its payment not
        String bl = order.get("BLCode").getAsString();
        app.openLink(SplashScreenActivity.class, link("parcel&id=" + bl));
        app.waitFor(InquiryActivity.class);
        app.settle(1000);
        app.click(app.byText("بیشتر"));
        OrderStatusActivity status = app.waitFor(OrderStatusActivity.class);
        assertEquals(PersianNumberUtils.toPersianDigits(bl), ((TextView) app.byId("bijak_number")).getText().toString());
        assertEquals("ثبت سفارش", ((TextView) status.findViewById(app.byId("caption").getId())).getText().toString());

        // its origin courier (door to door) is not sent yet: the lookup offers to follow it up, then says it is asked
        app.back();
        app.waitFor(InquiryActivity.class);
        assertTrue(app.describe(), app.texts().contains("پیک هنوز اعزام نشده است، پیگیری کنید"));
        app.click(app.byText("پیگیری"));
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("پیک هنوز نیامده است");
        app.click(app.byText("تایید"));
        app.settle(1000);
        assertTrue(app.describe(), app.texts().contains("نظر شما ثبت شد"));
        app.back();
        assertTrue(app.describe(), app.texts().contains("درخواست پیک ثبت شده است"));
        assertEquals("پیک هنوز نیامده است", order.getAsJsonArray("Feedback").get(0).getAsJsonObject().get("Comment").getAsString());

        // paid, then refunded by the back office: the synced lookup offers the refund screen with its amount
        server.billing.markPaid(order.get("IDBill").getAsString());
        assertTrue(server.parcels.refund(bl, "6037990000000001", "علی رضایی"));
        app.click(app.byId("reloadLastTicket"));
        app.settle(1000);
        app.click(app.byText("استرداد"));
        app.waitFor(RefundActivity.class);
        app.settle(1000);
        assertTrue(app.describe(), app.texts().containsAll(List.of(PersianNumberUtils.toPersianDigits("670000") + " ریال", PersianNumberUtils.toPersianDigits("6037990000000001"))));
    }

    void select(String id, int index) {
        ((Spinner) app.byId(id)).setSelection(index);
        app.settle(200);
    }

    void pickMapPoint() {
        app.click(app.byId("mapChoice"));
        app.click(app.byId("myPosition"));
        app.click(app.byId("continues"));
    }

    static void type(View root, String id, String text) {
        ((EditText) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()))).setText(text);
    }

    /** A return link with an inquiry route, as the bank or a message would send it. */
    static Intent link(String inquiry) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://booking.example/bus-ticket/callback/android?router=inquiry&view=" + inquiry));
    }
}
