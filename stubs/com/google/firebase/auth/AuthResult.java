// Stand-in for Firebase Auth: signs in the Google account the Google Sign-In stand-in gave.
package com.google.firebase.auth;

/** Nothing reads the result; FirebaseAuth.getCurrentUser gives the user. */
public class AuthResult {
    AuthResult() {
    }
}
