package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app links that the splash and home screens route: a link reaches its page, a broken one NotFoundPage. */
public class PageRouterTest {
    private final PageRouter router = new PageRouter();

    @Test
    public void charterCallbackReadsSuccessInAnyCase() {
        // Mixed-case keys and an upper-case TRUE still parse.
        CharterCallbackPage page = (CharterCallbackPage) router.parseRoute("Router=charter&View=callback&IsSuccess=TRUE&TrackingCode=77");
        assertTrue(page.isSuccess());
        assertEquals("77", page.getTrackingCode());
    }

    @Test
    public void serviceListNeedsOriginDestAndDate() {
        // Without a date the link is not found.
        assertTrue(router.parseRoute("router=service&view=list&origin=1&dest=2") instanceof NotFoundPage);
        assertTrue(router.parseRoute("router=service&view=list&origin=1&dest=2&date=14030101") instanceof ServiceListPage);
        // A link naming no router is not found either.
        assertTrue(router.parseRoute("view=show") instanceof NotFoundPage);
    }
}
