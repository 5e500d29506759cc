package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics (not served here): it keeps the collection switch, records the
 * events logged while collection is on and sends nothing.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Whether collection is on; events are dropped while it is off. */
    public boolean collectionEnabled = true;

    /** The events recorded, as "name key=value …"; a current screen as "screen name". */
    public final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(final Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(final boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(final String name, final Bundle params) {
        final StringBuilder event = new StringBuilder(name);
        if (params != null) {
            for (final String key : new TreeSet<>(params.keySet())) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        record(event.toString());
    }

    public void setCurrentScreen(final Activity activity, final String screenName, final String screenClassOverride) {
        record("screen " + screenName);
    }

    private synchronized void record(final String event) {
        if (collectionEnabled) {
            events.add(event);
        }
    }
}
