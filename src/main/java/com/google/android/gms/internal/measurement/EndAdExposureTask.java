/*
 * Tells the measurement service that an ad unit's exposure has ended, using the elapsed-realtime
 * stamp fixed at construction. This makes the stamp comparable with the begin task's.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class EndAdExposureTask extends ServiceTask {
    final ScionFrontend frontend;
    final String adUnitId;

    EndAdExposureTask(ScionFrontend scionFrontend, String str) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.adUnitId = str;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).endAdUnitExposure(this.adUnitId, this.startRealtime);
    }
}
