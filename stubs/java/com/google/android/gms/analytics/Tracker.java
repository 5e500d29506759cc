package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (not served here): records each hit with its {@link GoogleAnalytics} and
 * sends nothing.
 */
public class Tracker {

    private final GoogleAnalytics analytics;

    private final Map<String, String> defaults = new HashMap<>();

    Tracker(final GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Names the screen of the hits sent from now on. */
    public void setScreenName(final String screenName) {
        defaults.put("&cd", screenName);
    }

    public void send(final Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(defaults);
        hit.putAll(params);
        synchronized (analytics) {
            analytics.hits.add(hit);
        }
    }
}
