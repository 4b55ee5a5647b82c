// Stand-in for the analytics hit builders (not served by any registry): each builds the map of
// fields that Tracker.send logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> mFields = new HashMap<>();

        public EventBuilder() {
            mFields.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mFields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mFields.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mFields.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mFields);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> mFields = new HashMap<>();

        public ScreenViewBuilder() {
            mFields.put("&t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            mFields.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mFields);
        }
    }
}
