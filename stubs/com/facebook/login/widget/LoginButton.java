// Stand-in for Facebook's LoginButton: a plain button; Facebook login is not available.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A tap does nothing: no login is asked for. */
public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
    }

    public void setReadPermissions(java.util.List<String> permissions) {
    }
}
