// Stand-in for Google Sign-In: signs in the account named in the default preference "stubSignInAccount".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String TAG = "SignInStub";

    private final Activity activity;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
    }

    /** Opens SignInHubActivity, which returns at once; see GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }

    /** Clears the account setting, so the next sign-in is cancelled until one is named again. */
    public Task<Void> signOut() {
        GoogleSignIn.settings(activity).edit().remove(GoogleSignIn.ACCOUNT_SETTING).apply();
        Log.i(TAG, "signed out");
        return Tasks.forResult(null);
    }
}
