package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's client library (GCM), which no registry serves.
 * It does not reach any push service: the device always counts as supported, and register
 * stores a locally made registration id that getRegistrationId then returns.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" when the device has not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        preferences(context).edit().putString("regId", "local-" + UUID.randomUUID()).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
