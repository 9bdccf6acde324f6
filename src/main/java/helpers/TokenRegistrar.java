package helpers;

import android.content.Context;

/**
 * Records the messaging token as registered: it is stored under fcm_token and gcmUpdated is set,
 * the flag HomeFragment and GCMIntentService read as "token handed over". The code names no
 * server address for the token, so nothing is sent.
 */
public final class TokenRegistrar {
    private TokenRegistrar() {
    }

    public static void register(Context context, String token) {
        if (token == null || token.isEmpty()) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("fcm_token", token).putBoolean("gcmUpdated", true).apply();
    }
}
