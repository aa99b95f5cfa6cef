/*
 * Puts a touch-watching window callback on each newly created activity. onActivityCreated calls
 * hookWindow, which wraps the window's existing Window.Callback in a LongPressWindowCallback that
 * drives a LongPressHandler. When the handler receives message 1001, it asks KitEngine's user data
 * store to report started logs and logs the id returned by KitEngine.getUuid. The other lifecycle
 * events only log or do nothing.
 */
package com.alberio.muf.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class ActivityHookCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogFacade.logDebug("onActivityCreated");

        if (activity == null) {
            return;
        }

        hookWindow(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogFacade.logDebug("onActivityStopped");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogFacade.logDebug("onActivityDestroyed");

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    private AppCompatActivity currentActivity() {
        return null;
    }

    /**
     * Public, so an activity that is already running can be hooked too; returns quietly when the
     * activity, its window or its current callback is missing.
     */
    public void hookWindow(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        Window.Callback callback = window.getCallback();
        // Skips windows that are already wrapped, so hooking the same window twice does not stack
        // wrappers; the original callback becomes the delegate, so every event still reaches it.
        if (callback == null || callback instanceof LongPressWindowCallback) {
            return;
        }

        // Any failure while building or setting the wrapper is printed and ignored, and the window
        // keeps its original callback.
        try{
            LongPressHandler handler = new LongPressHandler(activity.getApplicationContext());
            LongPressWindowCallback newCallback = new LongPressWindowCallback(handler, callback);
            window.setCallback(newCallback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    static class LongPressHandler extends Handler {
        /**
         * Holds the application context rather than the activity, so the handler does not keep the
         * activity alive.
         */
        Context appContext;

        LongPressHandler(Context appContext) {
            // Bound to the looper of the creating thread, which is the main thread when called
            // from onActivityCreated; on a thread without a looper myLooper() is null, the Handler
            // constructor throws, and hookWindow's catch absorbs it.
            super(Looper.myLooper());
            this.appContext = appContext;
        }

        @Override
            public void handleMessage(Message msg) {

                // 1001 is the message LongPressWindowCallback sends after a held touch; every
                // message still goes on to the base handler.
                if (msg.what == 1001) {
                    LogFacade.logDebug("long press");

                    String eCode = "";

                    // When the engine has no user data store, nothing is reported and eCode stays
                    // empty.
                    UserDataStore userStore = KitEngine.getUserData();
                    if (userStore != null) {
                        userStore.reportStartedLogs();
                        eCode = KitEngine.getUuid(appContext);
                        LogFacade.logError("ecode " + eCode);
                    }
                }

                super.handleMessage(msg);
            }
    }
}
