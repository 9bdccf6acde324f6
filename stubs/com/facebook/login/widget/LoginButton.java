// Stand-in for Facebook's LoginButton: a plain button; Facebook login is not available.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tap only logs the permissions that would have been asked for. */
public class LoginButton extends Button {
    private static final String TAG = "FacebookLoginStub";

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(v -> Log.i(TAG, "Facebook login not available; asked for " + readPermissions));
    }

    /** Replaces the permissions asked for, as the real button does. */
    public void setReadPermissions(String... permissions) {
        setReadPermissions(Arrays.asList(permissions));
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }
}
