// Stand-in for Google Sign-In: signs in the account named in the default preference "stubSignInAccount".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Key, in the default preferences, of the account (an email address) that signs in. */
    public static final String ACCOUNT_SETTING = "stubSignInAccount";
    private static final String TAG = "SignInStub";

    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The result of the sign-in screen: the account named in the setting now, or, when none is
     * named, a failure with status SIGN_IN_CANCELLED. The intent itself carries nothing.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = appContext == null ? "" : settings(appContext).getString(ACCOUNT_SETTING, "");
        if (email.isEmpty()) {
            Log.i(TAG, "no account in " + ACCOUNT_SETTING + ": sign-in cancelled");
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        Log.i(TAG, "signed in " + email);
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    @SuppressWarnings("deprecation")
    static SharedPreferences settings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
