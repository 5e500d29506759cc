package com.dalrimex.appmanager.core.activities;

import android.os.Bundle;

import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.core.AppRouter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import app.analytics.Analytics;

/**
 * Base of the older generation's dialog-like screens: each one installs the application's error handler.
 */
public abstract class BaseDialogActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppRouter.getInstance().installHandler(this);
    }

    /**
     * Returns the name the usage statistics know the screen by.
     */
    protected String getScreenName() {
        return getLogTag();
    }

    /**
     * Reports the event hit from this screen, only while the user lets usage statistics be sent.
     */
    public void sendEvent(final Map<String, String> event) {
        if (Analytics.isEnabled(this)) {
            final Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
            tracker.setScreenName(getScreenName());
            tracker.send(event);
        }
    }
}
