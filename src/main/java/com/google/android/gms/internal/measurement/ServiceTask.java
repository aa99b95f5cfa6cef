/*
 * Base Runnable for the frontend's service calls. The constructor stamps wall-clock and
 * elapsed-realtime times. Run either goes straight to onFailure when the frontend is disabled, or
 * calls execute and reports any exception before onFailure.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
abstract class ServiceTask implements Runnable {
    final ScionFrontend api;
    final boolean logOnError;
    final long startRealtime;
    final long startTime;

    ServiceTask(ScionFrontend scionFrontend, boolean z) {
        this.api = scionFrontend;
        // Both times are fixed at construction, so they reflect when the call was requested, not
        // when it ran.
        this.startTime = scionFrontend.clock.currentTimeMillis();
        this.startRealtime = scionFrontend.clock.elapsedRealtime();
        this.logOnError = z;
    }

    abstract void execute() throws RemoteException;

    /**
     * Does nothing by default; the callback tasks override it to send null.
     */
    protected void onFailure() {
    }

    @Override
    public final void run() {
        if (ScionFrontend.isDisabled(this.api)) {
            onFailure();
            return;
        }
        try {
            execute();
        } catch (Exception e) {
            ScionFrontend.reportException(this.api, e, false, this.logOnError);
            onFailure();
        }
    }
}
