/*
 * Application subclass whose onCreate, after the framework's own setup, calls initVariables, which
 * has an empty body.
 */
package com.garvatia.app;

import android.app.Application;

public final class BasicApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initVariables();
    }

    public final void initVariables() {
    }
}
