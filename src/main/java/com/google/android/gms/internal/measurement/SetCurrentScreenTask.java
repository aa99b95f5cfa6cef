/*
 * Tells the measurement service which activity is on screen, with the given screen name and class
 * and the wall-clock time taken when the task was created.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class SetCurrentScreenTask extends ServiceTask {
    final ScionFrontend frontend;
    final Activity activity;
    final String screenName;
    final String screenClass;

    SetCurrentScreenTask(ScionFrontend scionFrontend, Activity activity, String str, String str2) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.activity = activity;
        this.screenName = str;
        this.screenClass = str2;
    }

    @Override
    final void execute() throws RemoteException {
        // The activity is wrapped as an object reference for the service call. Timing uses
        // startTime, not the startRealtime that the lifecycle tasks send.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).setCurrentScreen(ObjectWrapper.wrap(this.activity), this.screenName, this.screenClass, this.startTime);
    }
}
