/*
 * Reports facts about the running application through one shared instance: its cache folder's
 * size, summed recursively over its files, and its version name from the package manager.
 */
package com.dalrimex.appmanager.core.data.info;

import android.content.pm.PackageManager;

import java.io.File;

import app.base.BaseApplication;

/**
 * Facts about the installed application.
 */
public final class SystemInfo {

    private static final SystemInfo instance = new SystemInfo();

    public static SystemInfo getInstance() {
        return instance;
    }

    /**
     * Returns the size in bytes of the files in the application's cache folder.
     */
    public long getCacheSize() {
        return size(BaseApplication.instance.getCacheDir());
    }

    private static long size(final File file) {
        final File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder; both count their own
        // length. An empty folder sums to 0.
        if (children == null) {
            return file.length();
        }

        long total = 0;
        for (final File child : children) {
            total += size(child);
        }
        return total;
    }

    public String getVersionName() {
        try {
            // Flags 0 asks for no extra package details, since only versionName is read.
            return BaseApplication.instance.getPackageManager()
                    .getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
