/*
 * Forwards an activity-stopped event to the measurement service, carrying the elapsed-realtime
 * time recorded at task construction.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ActivityStoppedTask extends ServiceTask {
    final Activity activity;
    final ActivityLifecycleHandler handler;

    ActivityStoppedTask(ActivityLifecycleHandler activityLifecycleHandler, Activity activity) {
        super(activityLifecycleHandler.frontend, true);
        this.handler = activityLifecycleHandler;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // Like the other lifecycle tasks, this sends startRealtime rather than wall-clock time. A
        // null service makes checkNotNull throw, and run reports the exception.
        Preconditions.checkNotNull(ScionFrontend.getService(this.handler.frontend)).onActivityStopped(ObjectWrapper.wrap(this.activity), this.startRealtime);
    }
}
