/*
 * Fetches conditional user properties for an origin and name from the measurement service and
 * returns them through the callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetConditionalPropertiesTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;
    final String name;
    final String origin;

    /**
     * The first string is the origin and the second the name, the same order execute passes them
     * to the service.
     */
    GetConditionalPropertiesTask(ScionFrontend scionFrontend, String str, String str2, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.origin = str;
        this.name = str2;
        this.callback = resultCallback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getConditionalUserProperties(this.origin, this.name, this.callback);
    }

    /**
     * A disabled frontend or a failed call delivers null to the callback.
     */
    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
