package app.params.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrilor.ticket.SplashScreen.SplashScreenActivity;

/**
 * Opened from outside the app (a notification's tap, a return link): hands the link it was opened
 * with on to the splash screen, which routes it, and closes.
 */
public class BaseCallbackAdapter extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // Only the data URI is passed on; the extras of the opening intent are dropped.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing here keeps this screen off the back stack.
        finish();
    }
}
