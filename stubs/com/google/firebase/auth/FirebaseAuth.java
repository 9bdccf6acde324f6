// Stand-in for Firebase Auth: signs in the Google account the Google Sign-In stand-in gave.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/** Keeps the signed-in user for the life of the process. */
public class FirebaseAuth {
    private static final String TAG = "AuthStub";
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds for a credential made from a Google Sign-In stand-in ID token, else fails. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.getAccountEmail();
        if (email == null || email.isEmpty()) {
            Log.i(TAG, "sign-in failed: the credential names no account");
            return Tasks.forException(new FirebaseException("The credential names no account"));
        }
        currentUser = new FirebaseUser(email);
        Log.i(TAG, "signed in " + email);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentUser = null;
        Log.i(TAG, "signed out");
    }
}
