// Stand-in for AdMob: ads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String TAG = "AdsStub";

    private MobileAds() {
    }

    /** Starts nothing; the listener hears completion on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize: ads stand-in, no ad will fill");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInitializationComplete(new InitializationStatus() { }));
        }
    }
}
