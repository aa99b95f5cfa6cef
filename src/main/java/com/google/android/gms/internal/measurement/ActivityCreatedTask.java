/*
 * Forwards an activity-created lifecycle event to the measurement service. It passes the
 * elapsed-realtime stamp that ServiceTask took when this task was built, not when it runs. The
 * saved state is reduced before sending, so only the nested screen-service bundle reaches the
 * service.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ActivityCreatedTask extends ServiceTask {
    final Bundle savedInstanceState;
    final Activity activity;
    final ActivityLifecycleHandler handler;

    ActivityCreatedTask(ActivityLifecycleHandler activityLifecycleHandler, Bundle bundle, Activity activity) {
        super(activityLifecycleHandler.frontend, true);
        this.handler = activityLifecycleHandler;
        this.savedInstanceState = bundle;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // A null saved state stays null. A non-null state without the key, or with a non-Bundle
        // value under it, becomes an empty Bundle.
        Bundle bundle = null;
        if (this.savedInstanceState != null) {
            bundle = new Bundle();
            // Only the screen service state is passed on to the service.
            if (this.savedInstanceState.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = this.savedInstanceState.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        }
        Preconditions.checkNotNull(ScionFrontend.getService(this.handler.frontend)).onActivityCreated(ObjectWrapper.wrap(this.activity), bundle, this.startRealtime);
    }
}
