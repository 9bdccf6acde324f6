// Stand-in for Google Analytics: records nothing beyond a log line.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = "AnalyticsStub";
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML settings; nothing reads them. */
    public Tracker newTracker(int configResId) {
        Log.i(TAG, "newTracker " + configResId);
        return new Tracker();
    }

    public Logger getLogger() {
        return logger;
    }
}
