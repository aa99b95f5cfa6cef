// Stand-in for the OpenInstall install-attribution SDK (a vendor jar no registry serves): the calls
// the app makes. With no attribution server, installs and wake-ups carry no channel and no data.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallRetryAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** Reports the parameters an install link carried; nothing carries any here. */
    public static void getInstall(final AppInstallRetryAdapter adapter, int timeoutSeconds) {
        if (!initialized) return;
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData("", ""), false));
    }

    /** Reports the parameters of a wake-up link; only an intent with a data uri is one. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (!initialized || intent == null || intent.getData() == null) return false;
        adapter.onWakeUp(new AppData("", intent.getData().getQuery()));
        return true;
    }

    public static void reportRegister() {
    }
}
