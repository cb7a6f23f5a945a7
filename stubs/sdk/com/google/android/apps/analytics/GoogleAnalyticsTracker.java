// Stand-in for the Google Analytics SDK, which can't be had here. It keeps the page views it is
// given and, on dispatch, hands them to the log under its own tag instead of sending them.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private final List<String> pageViews = new ArrayList<String>();
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        pageViews.add(page);
    }

    public boolean dispatch() {
        for (String page : pageViews) {
            Log.i("GoogleAnalyticsTracker", accountId + " " + page);
        }
        pageViews.clear();
        return true;
    }

    public void stopSession() {
        accountId = null;
    }
}
