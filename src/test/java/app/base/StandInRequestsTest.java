package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.discount.DiscountRequest;
import app.ticket.destination.DestinationList;
import app.ticket.destination.DestinationLoader;
import app.ticket.origin2.OriginList;
import app.ticket.origin2.OriginLoader;
import b.a.a.VolleyError;
import standin.StandInServer;

/**
 * The app's request classes reach the stand-in server through the native key stand-in, and their
 * callbacks get what the server's data holds, its refusals as server errors, and a dead server as a
 * network error.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRequestsTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    @Test
    public void originsAndDestinationsComeFromTheServersData() throws Exception {
        new OriginLoader().fetchOrigins(context, new OriginLoader.OriginCallback() {
            public void onOrigins(OriginList list) { result.set(list); }
            public void onError(VolleyError error) { result.set(error); }
        });
        OriginList origins = (OriginList) await();
        assertTrue(origins.contains("تهران"));
        assertTrue(origins.contains("اصفهان"));

        result.set(null);
        new DestinationLoader().fetchDestinations(context, new DestinationLoader.DestinationCallback() {
            public void onDestinationsLoaded(DestinationList list) { result.set(list); }
            public void onError(VolleyError error) { result.set(error); }
        }, "تهران");
        assertTrue(((DestinationList) await()).contains("اصفهان"));
    }

    private void askDiscount(String code) {
        new DiscountRequest().requestDiscount(context, new DiscountRequest.DiscountCallback() {
            public void onDiscount(String amount, String finalPrice) { result.set(finalPrice); }
            public void onError(VolleyError error) { result.set(error); }
        }, "bus", code, "09120000000", "101", "1", "2", "4500000", "4500000", "1", "bus");
    }

    @Test
    public void aRefusalIsAServerErrorWithTheDescriptionAndADeadServerANetworkError() throws Exception {
        askDiscount("NOSUCHCODE");
        VolleyError refused = (VolleyError) await();
        assertTrue(refused.isServerError());
        assertEquals("-26", refused.getErrorData());
        assertEquals("کد تخفیف درست نیست", refused.getMessage());

        server.stop();
        result.set(null);
        askDiscount("OFF10");
        VolleyError down = (VolleyError) await();
        assertFalse(down.isServerError());
    }
}
