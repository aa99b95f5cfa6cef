/*
 * Stand-in for the Heytap push SDK's channel-status store, which no registry serves: remembers in
 * the app's shared preferences whether the default notification channel was created.
 */
package com.heytap.mcssdk.utils;

import android.content.Context;

public final class ChannelStatusUtil {

    private static final String PREFERENCES = "mcssdk_channel";
    private static final String KEY_DEFAULT_CHANNEL_CREATED = "default_channel_created";

    private ChannelStatusUtil() {
    }

    public static boolean isDefaultChannelCreated(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_DEFAULT_CHANNEL_CREATED, false);
    }

    public static void setDefaultChannelCreated(Context context, boolean created) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_DEFAULT_CHANNEL_CREATED, created).apply();
    }
}
