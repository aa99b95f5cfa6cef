/*
 * Switches measurement data collection on or off in the service using the flag given at
 * construction.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class SetDataCollectionTask extends ServiceTask {
    final ScionFrontend frontend;
    final boolean enabled;

    SetDataCollectionTask(ScionFrontend scionFrontend, boolean z) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.enabled = z;
    }

    @Override
    final void execute() throws RemoteException {
        // No timestamp is sent. A missing service throws from checkNotNull, which run reports.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).setDataCollectionEnabled(this.enabled);
    }
}
