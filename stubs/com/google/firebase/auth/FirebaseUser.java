// Stand-in for Firebase Auth: signs in the Google account the Google Sign-In stand-in gave.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** The display name is the part of the email before '@'; there is no photo. */
public class FirebaseUser implements UserInfo {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** The one linked provider is the Google account itself. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }
}
