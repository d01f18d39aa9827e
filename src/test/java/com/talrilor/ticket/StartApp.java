package com.talrilor.ticket;

import android.content.Intent;

import com.talrilor.ticket.SplashScreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URI;

import standin.StandInServer;

/**
 * The README's start command: starts the stand-in server (at the setting standin.server) and runs the app from SplashScreenActivity,
 * taking the steps of -Dsteps (separated by ';'): "click ID", "tap TEXT", "type ID TEXT", "back", "wait MS".
 * After each step it prints the current screen and its texts and saves target/screens/NN.png.
 * Not a test (its name is outside surefire's patterns): run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        // at the setting's address, which the app's resource addresses (bank, images) name too
        StandInServer server = new StandInServer().start(URI.create(System.getProperty("standin.server", "http://127.0.0.1:18080")).getPort());
        try {
            AppDriver app = new AppDriver();
            File dir = new File("target/screens");
            dir.mkdirs();
            app.start(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
            // Gives the splash screen time to fetch the config and move on before the first
            // screenshot.
            app.settle(4000);
            int n = 0;
            show(app, "start", new File(dir, String.format("%02d.png", n)));
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                // The limit of 3 keeps the spaces of the last part: "type passengerName Ali
                // Rezaei" gives ["type", "passengerName", "Ali Rezaei"].
                String[] p = step.split(" ", 3);
                try {
                    switch (p[0]) {
                        case "click": app.click(app.byId(p[1])); break;
                        // Cuts after "tap" (4 letters) instead of using p, so a text of several
                        // words stays whole.
                        case "tap": app.click(app.byText(step.substring(4).trim())); break;
                        case "type": app.type(p[1], p.length > 2 ? p[2] : ""); break;
                        case "back": app.back(); break;
                        case "wait": app.settle(Long.parseLong(p[1])); break;
                        // An unknown step takes no screenshot and does not advance n.
                        default: System.out.println("unknown step: " + step); continue;
                    }
                } catch (AssertionError e) {
                    // A failed step is reported and the run goes on: the screen is still settled
                    // and saved.
                    System.out.println("step failed: " + e.getMessage());
                }
                app.settle(1000);
                // Numbers start at 01 after the start screen's 00; past 99 the names grow to three
                // digits.
                show(app, step, new File(dir, String.format("%02d.png", ++n)));
            }
        } finally {
            server.stop();
        }
    }

    private static void show(AppDriver app, String step, File png) throws Exception {
        System.out.println("> " + step + "\n  " + app.describe());
        // Without a current screen no png is written, though its number is used up.
        if (app.current() != null) app.savePng(png);
    }
}
