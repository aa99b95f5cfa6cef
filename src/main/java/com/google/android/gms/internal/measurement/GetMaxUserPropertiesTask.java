/*
 * Asks the service for the maximum number of user properties for the given origin and sends the
 * answer to the callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetMaxUserPropertiesTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;
    final String origin;

    GetMaxUserPropertiesTask(ScionFrontend scionFrontend, String str, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.origin = str;
        this.callback = resultCallback;
    }

    @Override
    final void execute() throws RemoteException {
        // A missing service throws from checkNotNull, and run handles the report.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getMaxUserProperties(this.origin, this.callback);
    }

    /**
     * A disabled frontend or a failing call gives the callback null rather than a number.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
