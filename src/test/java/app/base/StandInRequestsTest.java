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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.discount.DiscountRequest;
import app.network.welcome.WelcomeItem;
import app.network.welcome.WelcomeLoader;
import app.ticket.BusTicketInfo;
import app.ticket.TicketListService;
import app.ticket.price.PriceRequest;
import app.ticket.price.PriceResult;
import auth.AuthToken;
import b.a.a.VolleyError;
import standin.StandInServer;

/**
 * The app's request classes reach the stand-in server through the native key stand-in, and their
 * callbacks get its refusals as server errors and a dead server as a network error.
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
        // Up to 400 rounds of idling then sleeping 25 ms, about 10 s in all; if no callback fires,
        // this returns null and the caller's next dereference fails.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            // Callbacks posted to the main looper run only when the test idles it, so without this
            // the loop would just sleep until it gave up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    /**
     * Only the code varies between calls; a success stores the final price as a String and a
     * failure stores the VolleyError, so the caller can cast by the case it expects.
     */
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
        // The server's refusal code arrives as the error data, and its description arrives as the
        // message.
        assertEquals("-26", refused.getErrorData());
        assertEquals("کد تخفیف درست نیست", refused.getMessage());

        server.stop();
        // Without this reset, `await` would return the previous refusal at once instead of waiting
        // for the new outcome.
        result.set(null);
        askDiscount("OFF10");
        VolleyError down = (VolleyError) await();
        assertFalse(down.isServerError());

        // the intro's welcome items, fetched from the server as the splash asks them, come back as that error too
        result.set(null);
        new WelcomeLoader().loadWelcome(context, new WelcomeLoader.WelcomeCallback() {
            public void onWelcomeItems(List<WelcomeItem> items) { result.set(items); }
            public void onError(VolleyError error) { result.set(error); }
        }, true);
        assertFalse(((VolleyError) await()).isServerError());
    }

    @Test
    public void aRequestRefusedForAStaleTokenLogsInAgainAndIsSentOnce() throws Exception {
        // The shared static token starts stale, yet the result must still be "true", so the
        // refused call has to be answered after a fresh login.
        BaseService.currentAuth = new AuthToken("stale", "bearer");
        new PriceRequest().start(context, new PriceRequest.PriceListener() {
            public void onPrice(PriceResult price) { result.set(price.getResponse()); }
            public void onError(VolleyError error) { result.set(error); }
        }, "شیراز", "تهران");
        assertEquals("true", await());

        // The token is set to stale again so that this second service also starts from a stale
        // token.
        BaseService.currentAuth = new AuthToken("stale", "bearer");
        result.set(null);
        new TicketListService().fetch(context, new TicketListService.TicketListListener() {
            public void onTicketList(List<BusTicketInfo> tickets) { result.set(tickets); }
            public void onError(VolleyError error) { result.set(error); }
        }, "0012345678", "09120000000");
        // A List shows that `onTicketList` ran rather than `onError`.
        assertTrue(await() instanceof List);
    }
}
