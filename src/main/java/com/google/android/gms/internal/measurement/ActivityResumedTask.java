/*
 * Forwards an activity-resumed event to the measurement service, using the elapsed-realtime value
 * captured when the task was created.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ActivityResumedTask extends ServiceTask {
    final Activity activity;
    final ActivityLifecycleHandler handler;

    ActivityResumedTask(ActivityLifecycleHandler activityLifecycleHandler, Activity activity) {
        super(activityLifecycleHandler.frontend, true);
        this.handler = activityLifecycleHandler;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // The activity is wrapped for the service call. A null service makes checkNotNull throw,
        // and run catches, reports and falls through to the empty onFailure.
        Preconditions.checkNotNull(ScionFrontend.getService(this.handler.frontend)).onActivityResumed(ObjectWrapper.wrap(this.activity), this.startRealtime);
    }
}
