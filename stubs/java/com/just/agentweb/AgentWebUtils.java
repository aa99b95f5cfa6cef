/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls, handing on to the platform WebView.
 */
package com.just.agentweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AgentWebUtils {
    private AgentWebUtils() {
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
