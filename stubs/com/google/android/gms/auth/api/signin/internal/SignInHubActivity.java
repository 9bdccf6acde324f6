// Stand-in for Google Sign-In: signs in the account named in the default preference "stubSignInAccount".
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * The sign-in screen: shows nothing and returns at once, RESULT_OK when an account is named in
 * the setting. The caller's onActivityResult then asks GoogleSignIn.getSignedInAccountFromIntent,
 * which reads the setting. Must be declared in the app manifest.
 */
public class SignInHubActivity extends Activity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = android.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getString(GoogleSignIn.ACCOUNT_SETTING, "");
        setResult(email.isEmpty() ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
