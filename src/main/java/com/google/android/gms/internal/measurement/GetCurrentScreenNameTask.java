/*
 * Reads the current screen name from the measurement service into the callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetCurrentScreenNameTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;

    GetCurrentScreenNameTask(ScionFrontend scionFrontend, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.callback = resultCallback;
    }

    /**
     * If the service is missing, checkNotNull throws. Run catches it, reports it and calls
     * onFailure.
     */
    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getCurrentScreenName(this.callback);
    }

    /**
     * Sends null, so the callback always gets exactly one reply on the failure path.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
