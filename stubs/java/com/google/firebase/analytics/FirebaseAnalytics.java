package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (not served here): it keeps the collection switch and sends nothing.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Whether collection is on; events are dropped while it is off. */
    public boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(final Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(final boolean enabled) {
        collectionEnabled = enabled;
    }
}
