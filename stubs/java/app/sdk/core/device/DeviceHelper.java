/*
 * Stand-in for the install-attribution SDK's DeviceHelper, which no registry serves. There is no
 * attribution server behind it: init keeps the application, a registered callback learns at once
 * that no install data can be had, and release lets the application go.
 */
package app.sdk.core.device;

import android.app.Application;

import com.torvelia.entry.callback.InitCallback;

public final class DeviceHelper {

    private static volatile Application application;

    private DeviceHelper() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void registerCallback(InitCallback callback) {
        callback.onFail(application == null ? "not initialized" : "no attribution data");
    }

    public static void release() {
        application = null;
    }
}
