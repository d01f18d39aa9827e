/*
 * Each test changes the server's JSON data, mostly its config object, and then calls startApp. It
 * then waits for the screen the splash screen leads to and checks what that screen shows. setUp
 * creates a new server for every test.
 */
package com.talrilor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bazargah.app.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Intro.IntroActivity;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import app.params.callback.BaseActivity;
import standin.StandInServer;

/** The start: the splash screen waits for the stand-in's config, then opens the home screen with the tabs it switches on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        // Marks the intro as already seen, so the splash goes on to the home screen.
        // theFirstStartShowsTheIntroInTheDataColours clears this flag again to reach the intro.
        BaseActivity.settings.putString(RuntimeEnvironment.getApplication(), "keyDisplayIntroView", "Yes");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gson returns the member object itself, not a copy, so tests can change it in place. A change
     * only counts if it is made before startApp, because the splash waits for this config.
     */
    private JsonObject config() {
        return server.data.getAsJsonObject("config");
    }

    private void startApp() {
        app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    @Test
    public void splashGoesHomeWithTheTabsTheConfigSwitchesOn() {
        // With IsActiveBW off, the in-way tab must be missing while the taxi tab stays.
        config().addProperty("IsActiveBW", "false");
        startApp();
        HomeActivity home = app.waitFor(HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        StringBuilder captions = new StringBuilder();
        // The captions are joined with '|', so a failing assert prints every tab name in order.
        for (int i = 0; i < tabs.getTabCount(); i++)
            captions.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabName)).getText()).append('|');
        assertEquals(home.countActiveTabs(), tabs.getTabCount());
        assertTrue(captions.toString(), captions.toString().contains(home.getString(R.string.stringTabTaxiCaption)));
        assertFalse(captions.toString(), captions.toString().contains(home.getString(R.string.stringTabInWayCaption)));
    }

    @Test
    public void theFirstStartShowsTheIntroInTheDataColours() {
        BaseActivity.settings.putString(RuntimeEnvironment.getApplication(), "keyDisplayIntroView", "");
        startApp();
        app.waitFor(IntroActivity.class);
        app.settle(1000);
        Set<Integer> colours = new HashSet<>();
        // Any welcome page may be the one shown, so the set holds every BgColorCode, each with '#'
        // added for Color.parseColor.
        for (JsonElement w : server.data.getAsJsonArray("welcome"))
            colours.add(Color.parseColor("#" + w.getAsJsonObject().get("BgColorCode").getAsString()));
        assertTrue(colours.contains(((ColorDrawable) app.byId("intro_background").getBackground()).getColor()));
    }

    @Test
    public void aServiceLockedInTheConfigRefusesItsSearch() {
        config().getAsJsonArray("TabVersionList").get(0).getAsJsonObject().addProperty("VersionStatus", "2"); // bus: locked
        startApp();
        app.waitFor(HomeActivity.class);
        // The search click must stay on the home screen and show the update error instead of
        // searching.
        app.click(app.byId("search"));
        assertTrue(app.current() instanceof HomeActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.current().getString(R.string.updateAppError),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLockedOlderVersionWithATwoDigitPartGoesHome() {
        // The key Versoin is used as spelled. The app must not treat 0.9.11 as newer than itself,
        // so the lock does not stop the start; reaching HomeActivity is the whole check.
        config().addProperty("Versoin", "0.9.11");
        config().addProperty("IsLock", true);
        startApp();
        app.waitFor(HomeActivity.class);
    }

    @Test
    public void aLockedVersionStopsAtTheUpdateDialog() {
        config().addProperty("Versoin", "9.0.0");
        config().addProperty("IsLock", true);
        startApp();
        // No next screen is expected, so the test settles for a fixed six seconds. It then checks
        // that the splash is still up and that the dialog shows the config's Description.
        app.settle(6000);
        assertTrue(app.current() instanceof SplashScreenActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(config().get("Description").getAsString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
