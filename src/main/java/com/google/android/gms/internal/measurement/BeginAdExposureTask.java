/*
 * Tells the measurement service that an ad unit's exposure has begun. It stamps the call with the
 * elapsed-realtime value captured at construction, so time spent waiting in the queue does not
 * move the start.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class BeginAdExposureTask extends ServiceTask {
    final ScionFrontend frontend;
    final String adUnitId;

    BeginAdExposureTask(ScionFrontend scionFrontend, String str) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.adUnitId = str;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).beginAdUnitExposure(this.adUnitId, this.startRealtime);
    }
}
