package com.dalrimex.appmanager.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed application's version.
 */
public final class VersionUtils {

    /**
     * Returns the installed version code of the application, 0 when the package manager does not know it.
     */
    public static int getVersionCode(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
