// Stand-in for Google Analytics: records nothing beyond a log line.
package com.google.android.gms.analytics;

public class Logger {
    Logger() {
    }

    /** The stand-in writes only its own log lines, whatever the level. */
    public void setLogLevel(int level) {
    }
}
