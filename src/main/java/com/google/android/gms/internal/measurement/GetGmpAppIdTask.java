/*
 * Asks the measurement service for the GMP app id and hands the answer to the callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetGmpAppIdTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;

    GetGmpAppIdTask(ScionFrontend scionFrontend, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.callback = resultCallback;
    }

    /**
     * A null service throws from checkNotNull. That exception is reported by run, which then calls
     * onFailure.
     */
    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getGmpAppId(this.callback);
    }

    /**
     * Gives the callback null when the frontend is disabled or the call fails.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
