/*
 * Forwards an activity-paused event to the measurement service, wrapping the activity and sending
 * the elapsed-realtime stamp taken at construction.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ActivityPausedTask extends ServiceTask {
    final Activity activity;
    final ActivityLifecycleHandler handler;

    ActivityPausedTask(ActivityLifecycleHandler activityLifecycleHandler, Activity activity) {
        super(activityLifecycleHandler.frontend, true);
        this.handler = activityLifecycleHandler;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // If no service is set, checkNotNull throws. ServiceTask.run then reports the exception
        // and calls onFailure, which does nothing for this task.
        Preconditions.checkNotNull(ScionFrontend.getService(this.handler.frontend)).onActivityPaused(ObjectWrapper.wrap(this.activity), this.startRealtime);
    }
}
