// Stand-in for Firebase Auth: signs in the Google account the Google Sign-In stand-in gave.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /** The email named by the ID token, or null when the token is not one the stand-in made. */
    String getAccountEmail() {
        String prefix = GoogleSignInAccount.ID_TOKEN_PREFIX;
        if (idToken == null || !idToken.startsWith(prefix)) {
            return null;
        }
        return idToken.substring(prefix.length());
    }
}
