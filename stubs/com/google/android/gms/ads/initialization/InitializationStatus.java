// Stand-in for AdMob: ads never fill.
package com.google.android.gms.ads.initialization;

/** Nothing is initialised, so there is nothing to report. */
public interface InitializationStatus {
}
