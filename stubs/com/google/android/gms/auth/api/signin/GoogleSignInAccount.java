// Stand-in for Google Sign-In: signs in the account named in the default preference "stubSignInAccount".
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    /** Prefix of the ID tokens made here; the Firebase Auth stand-in reads the email after it. */
    public static final String ID_TOKEN_PREFIX = "local-id-token:";

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /** A locally made token naming the account. */
    public String getIdToken() {
        return ID_TOKEN_PREFIX + email;
    }
}
