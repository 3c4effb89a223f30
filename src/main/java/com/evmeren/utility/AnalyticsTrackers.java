/*
 * A process-wide holder keyed by Target, which has the single value APP. All entry points are
 * synchronized, so concurrent first calls to get still create only one tracker per target.
 */
package com.evmeren.utility;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker per target, created on first use. initialize must run (in the
 * Application's onCreate) before getInstance.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // The application context is kept, so the holder does not pin whichever activity or
        // service called initialize.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // A second call replaces the instance and drops the trackers cached so far.
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * The tracker of the target; the tracking id is used only when the tracker is created.
     */
    public synchronized Tracker get(Target target, String trackingId) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(mContext).newTracker(trackingId);
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
