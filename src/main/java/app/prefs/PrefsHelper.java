/*
 * Stores strings in a preferences file named after the app's package and opened with mode 0.
 * Booleans are kept as the text "true", so getBoolean reads only what setTrue or putString wrote.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public String getString(Context ctx, String k) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        // A missing key yields the empty string.
        return prefs.getString(k, "");
    }

    public void putString(Context ctx, String k, String v) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(k, v);
        // commit writes synchronously before returning.
        edt.commit();
    }
    
    public boolean getBoolean(Context ctx, String k) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        // Any letter case of "true" counts; a missing key gives "" and so false.
        return prefs.getString(k, "").equalsIgnoreCase("true");
    }
    
    public void setTrue(Context ctx, String k) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        SharedPreferences.Editor edt = prefs.edit();
        edt.putString(k, "true");
        edt.commit();
    }

}
