// Stand-in for the Google Analytics Tracker; no registry serves it. Hits stay in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /**
     * Never sent or cleared, so it grows with every hit.
     */
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {}

    public void setScreenName(String screenName) { this.screenName = screenName; }

    /** Keeps the hit, with the current screen name under "&cd". */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        hits.add(hit);
    }
}
