/*
 * Requests a new event id from the measurement service, which answers through the given callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GenerateEventIdTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;

    GenerateEventIdTask(ScionFrontend scionFrontend, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.callback = resultCallback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).generateEventId(this.callback);
    }

    /**
     * ServiceTask.run calls this when the frontend is disabled or execute throws. The caller still
     * gets one answer, which is null.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
