package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    /**
     * Tells the app's open screens that a push message arrived: a broadcast inside the app with
     * the message under "message". No screen registers for it, so it is only sent.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
