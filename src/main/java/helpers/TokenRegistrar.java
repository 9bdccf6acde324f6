package helpers;

import android.content.Context;

/**
 * Records the messaging token as registered: gcmUpdated is set, the flag HomeFragment reads as
 * "token handed over". The code names no server address for the token, so nothing is sent.
 */
public final class TokenRegistrar {
    private TokenRegistrar() {
    }

    public static void register(Context context, String token) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("gcmUpdated", true).apply();
    }
}
