package com.talrilor.ticket.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The installed app's versionName, or "" when the package can't be read.
     */
    public String getVersionName(Context context) {
        try {
            // versionName itself can be null when the manifest sets none; that null is returned as
            // it is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
