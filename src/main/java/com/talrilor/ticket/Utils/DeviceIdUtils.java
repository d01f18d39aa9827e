/*
 * Returns the Android ID from Settings.Secure, read through the given context's content resolver.
 */
package com.talrilor.ticket.Utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
