// Stand-in for Google Analytics (play-services-analytics); no registry serves it. Trackers keep
// their hits in memory; nothing is ever sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * Drops the tracking ID, which the SDK sends with each hit.
     */
    public Tracker newTracker(String trackingId) { return new Tracker(); }

    public Tracker newTracker(int configResId) { return new Tracker(); }

    /** Nothing to dispatch: there is no analytics server here. */
    public void dispatchLocalHits() {}
}
