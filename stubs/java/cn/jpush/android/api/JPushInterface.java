// Stand-in for the JPush SDK (not served): the calls the app makes. Notifications go through
// Android's notification manager; the push registration is kept in this process.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    private static boolean stopped;

    public static void init(Context context) {
        stopped = false;
    }

    /** The device's id with the push service; this stand-in uses the Android id. */
    public static String getRegistrationID(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
