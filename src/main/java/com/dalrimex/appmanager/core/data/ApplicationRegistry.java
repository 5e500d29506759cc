package com.dalrimex.appmanager.core.data;

import android.content.Context;

import com.dalrimex.appmanager.content.ApplicationWatcher;

import app.entries.ApplicationEntry;

import java.util.Map;

/**
 * The installed applications as the older generation's screens read them: the packages the
 * {@link ApplicationWatcher} has loaded, by package name.
 */
public final class ApplicationRegistry {

    private static final ApplicationRegistry instance = new ApplicationRegistry();

    public static ApplicationRegistry getInstance(final Context context) {
        return instance;
    }

    /**
     * Returns the loaded applications by package name; a removed package is no longer in it.
     */
    public Map<String, ApplicationEntry> getCache() {
        return ApplicationWatcher.getInstance().packages;
    }
}
