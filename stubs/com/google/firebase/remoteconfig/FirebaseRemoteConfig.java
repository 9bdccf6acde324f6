// Stand-in for Firebase Remote Config: fetches nothing, so the defaults stand.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Nothing is ever fetched: every value is the empty default, "" or false. */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Succeeds with false: nothing new was fetched or activated. */
    public Task<Boolean> fetchAndActivate() {
        Log.i("RemoteConfigStub", "fetchAndActivate: nothing fetched, defaults stand");
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
