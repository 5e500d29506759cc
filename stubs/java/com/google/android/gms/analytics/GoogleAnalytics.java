package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (not served here): its trackers record the hits they are given and send nothing.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** The hits the trackers recorded, in order */
    public final List<Map<String, String>> hits = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(final Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(final String trackingId) {
        return new Tracker(this);
    }
}
