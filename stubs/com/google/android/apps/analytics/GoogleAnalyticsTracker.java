/*
 * Stand-in for the analytics tracker (not the real service): it sends nothing and writes what it
 * is given to the log under the tag "GoogleAnalyticsTracker".
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private int pending;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        Log.i(TAG, "session " + accountId);
    }

    public void trackPageView(String page) {
        pending++;
        Log.i(TAG, "page " + page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        pending++;
        Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
    }

    public boolean dispatch() {
        Log.i(TAG, "dispatch " + pending);
        pending = 0;
        return true;
    }

    public void stopSession() {
        Log.i(TAG, "stop");
    }
}
