// Stand-in for Google Analytics: records nothing beyond a log line.
package com.google.android.gms.analytics;

/** Sends nothing. */
public class Tracker {
    Tracker() {
    }
}
