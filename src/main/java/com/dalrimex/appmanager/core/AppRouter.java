package com.dalrimex.appmanager.core;

import android.content.Intent;

import com.dalrimex.appmanager.RootApplication;
import com.dalrimex.appmanager.core.activities.BaseDialogActivity;
import com.dalrimex.appmanager.core.content.UpdateReminderPrefs;

import app.base.BaseApplication;

/**
 * Application base that knows the application's entry points.
 */
public abstract class AppRouter extends RootApplication {

    public static AppRouter getInstance() {
        return (AppRouter) BaseApplication.instance;
    }

    public static Updater getUpdater() {
        return new Updater();
    }

    public static UpdateReminderPrefs getReminderPrefs() {
        return new UpdateReminderPrefs(BaseApplication.instance);
    }

    public abstract long getCacheSize();

    public abstract String getVersionName();

    /**
     * Returns the intent that starts the application the way the launcher does.
     */
    public abstract Intent getLauncherIntent();

    public Intent getLaunchIntent() {
        return getLauncherIntent();
    }

    /**
     * Installs the error handler for the given screen.
     */
    public abstract void installHandler(BaseDialogActivity activity);
}
