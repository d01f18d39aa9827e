package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bazargah.app.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrilor.ticket.Help.HelpActivity;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Notification.NotificationActivity;
import com.talrilor.ticket.Score.ScoreActivity;
import com.talrilor.ticket.Score.ScoreParams;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.User.Info.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import app.notify.NotifyDao;
import app.prefs.PrefsHelper;
import app.user.storage.UserDao;
import standin.StandInServer;

/** Jobs 14, 17 and 24: help pages from the home drawer, rating a trip, logging out. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesJobTest {
    private StandInServer server;
    private final AppDriver app = new AppDriver();
    /**
     * Application context shared by the preferences, the DAOs and string lookups.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        new PrefsHelper().putString(ctx, "keyDisplayIntroView", "Yes");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call starts the app anew from the splash, so calling it twice acts as a restart.
     */
    private HomeActivity home() {
        app.start(SplashScreenActivity.class, new Intent(ctx, SplashScreenActivity.class));
        return app.waitFor(HomeActivity.class);
    }

    /**
     * Depth-first walk that adds every TextView's text under v, in child order, nested groups
     * included.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void drawerHelpShowsTheContentOfItsType() throws Exception {
        home();
        assertEquals(View.VISIBLE, app.byId("HelpLayout").getVisibility()); // the drawer shows help once its content is known
        app.click(app.byId("openNavigation"));
        app.click(app.byId("HelpLayout"));
        app.waitFor(HelpActivity.class);
        app.settle(1000);
        ViewPager pager = (ViewPager) app.byId("pager");
        List<String> page = new ArrayList<>();
        // Only the fragment for the pager's current index is read, through the adapter's getItem.
        collect(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), page);
        JsonObject content = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json")))
                .getAsJsonObject().getAsJsonObject("content");
        for (JsonElement e : content.getAsJsonObject("help-busticket").getAsJsonArray("ItemList")) {
            assertTrue(page.contains(e.getAsJsonObject().get("KeyContent").getAsString()));
            assertTrue(page.contains(e.getAsJsonObject().get("KeyValue").getAsString()));
        }
    }

    @Test
    public void aReadNotificationLeavesTheBellsCountAndStaysReadAfterARestart() {
        home();
        NotifyDao notifications = new NotifyDao(ctx);
        int unread = notifications.countPendingNotifications();
        assertTrue(unread >= 2); // the data's two, and the update notice if any
        app.click(app.byId("notification_icon"));
        app.waitFor(NotificationActivity.class);
        app.settle(500);
        app.click(app.byText("تخفیف بلیت اتوبوس"));
        app.back();
        app.waitFor(HomeActivity.class);
        // The badge shows the count in Persian digits: with 3 unread, one read leaves "۳" becoming
        // "۲".
        assertEquals(PersianNumberUtils.toPersianDigits(String.valueOf(unread - 1)), ((TextView) app.byId("notificationCount")).getText().toString());
        // A second start reloads the config, so this checks that the read mark is stored, not only
        // held in memory.
        home(); // the next start loads the config again
        assertEquals(unread - 1, notifications.countPendingNotifications());
    }

    @Test
    public void ratingNeedsStarsThenIsSentAndStored() {
        HomeActivity home = home(); // opened as home's rating prompt opens it, once the app holds a token
        synchronized (server) { // on a device the screen's first layout comes before any answer; here too
            home.startActivity(new Intent(home, ScoreActivity.class).putExtra("ParamsDataIntent", new ScoreParams("1", "5001")));
            app.settle(200);
        }
        // The wait runs after the monitor is released, once the screen has had its first layout.
        app.waitFor(ScoreActivity.class);
        app.settle(1000);
        // Saving with no stars shows the star error and sends nothing to the server.
        app.click(app.byId("save"));
        assertTrue(app.texts().contains(ctx.getString(R.string.stringScoreMassageStarError)));
        assertTrue(server.parcels.ratings.isEmpty());

        ((RatingBar) app.byId("score")).setRating(4);
        app.click(app.byText("راننده خوش‌رفتار بود"));
        ((TextView) app.byId("comment")).setText("اتوبوس تمیز بود");
        app.click(app.byId("save"));
        app.settle(1000);
        assertTrue(app.texts().contains(ctx.getString(R.string.stringScoreMassageSave)));
        assertEquals(1, server.parcels.ratings.size());
        JsonObject sent = server.parcels.ratings.get(0);
        // Four stars are sent as "8", twice the star count, on a scale of 10.
        assertEquals("8", sent.get("Score").getAsString());
        assertEquals("5001", sent.get("ServiceCode").getAsString());
        // The one answer tapped goes out as its id in a single-element array.
        assertEquals("[1]", sent.get("AnswerList").toString());
        assertEquals("اتوبوس تمیز بود", sent.get("Comment").getAsString());
    }

    @Test
    public void loggingOutLeavesNoStoredUser() {
        new UserDao(ctx).saveUser("7", "علی رضایی", "0012345678", "09120000000", false, "user");
        home();
        app.click(app.byId("openNavigation"));
        app.click(app.byId("userInfo"));
        app.waitFor(UserInfoActivity.class);
        app.click(app.byId("exit"));
        // restartApp ends the process with System.exit; here the exit is refused and the app restarts
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        // The finally block removes the manager even if the click throws, so later code can exit
        // normally.
        try {
            app.click(app.byText(ctx.getString(R.string.ok)));
        } finally {
            System.setSecurityManager(null);
        }
        // Both the row count and getUser are checked: no user row is left after the restart.
        assertEquals(0, new UserDao(ctx).count());
        assertNull(new UserDao(ctx).getUser());
        app.waitFor(HomeActivity.class);
    }
}
