/*
 * Fetches user properties for an origin and name from the measurement service. The boolean flag is
 * passed through unchanged and results arrive through the callback.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class GetUserPropertiesTask extends ServiceTask {
    final ScionFrontend frontend;
    final ResultCallback callback;
    final boolean includeInternal;
    final String name;
    final String origin;

    /**
     * Arguments arrive as origin, name, flag and callback, the same order execute hands them to
     * the service.
     */
    GetUserPropertiesTask(ScionFrontend scionFrontend, String str, String str2, boolean z, ResultCallback resultCallback) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.origin = str;
        this.name = str2;
        this.includeInternal = z;
        this.callback = resultCallback;
    }

    @Override
    final void execute() throws RemoteException {
        // A null service makes checkNotNull throw. Run reports it and then calls onFailure.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).getUserProperties(this.origin, this.name, this.includeInternal, this.callback);
    }

    /**
     * Sends null to the callback when the frontend is disabled or the call throws.
     */
    @Override
    protected final void onFailure() {
        ResultCallback callback = this.callback;
        int i = 4 << 0;
        callback.onResult(null);
    }
}
