/*
 * Asks the measurement service for the cached app instance id and delivers the result to the
 * callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetCachedAppInstanceIdTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;

    GetCachedAppInstanceIdTask(ScionFrontend scionFrontend, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.callback = resultCallback;
        int i = 2 >> 1;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getCachedAppInstanceId(this.callback);
    }

    /**
     * When the frontend is disabled or the remote call throws, the callback receives null instead,
     * so a waiting caller is still answered.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
