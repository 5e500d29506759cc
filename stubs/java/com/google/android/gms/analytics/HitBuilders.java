package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders (not served here): builds the parameters of an event hit, keyed as the
 * library keys them.
 */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(final String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(final String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(final String label) {
            params.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
