package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served here), the application's update server. The
 * server's values are {@link #server}, empty unless a test or run sets one, so no newer version is
 * announced; fetching copies them into the active values.
 */
public final class FirebaseRemoteConfig {

    /** What the server answers, by key */
    public static final Map<String, Object> server = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Fetches the server's values and activates them.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        active.clear();
        active.putAll(server);
        return new Task<>();
    }

    public synchronized long getLong(final String key) {
        final Object value = active.get(key);
        return (value instanceof Number) ? ((Number) value).longValue() : 0L;
    }

    public synchronized String getString(final String key) {
        final Object value = active.get(key);
        return (value != null) ? value.toString() : "";
    }
}
