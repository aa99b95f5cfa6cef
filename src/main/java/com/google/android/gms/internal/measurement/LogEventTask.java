/*
 * Logs one event with its params to the measurement service, taking the event time from an
 * explicit timestamp when one is given.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class LogEventTask extends ServiceTask {
    final ScionFrontend frontend;
    final boolean includeParams;
    final String name;
    final String origin;
    final Bundle params;
    final Long timestamp;
    final boolean validateParams;

    /**
     * The booleans are stored in order as includeParams, then validateParams.
     */
    LogEventTask(ScionFrontend scionFrontend, Long l, String str, String str2, Bundle bundle, boolean z, boolean z2) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.timestamp = l;
        this.origin = str;
        this.name = str2;
        this.params = bundle;
        this.includeParams = z;
        this.validateParams = z2;
    }

    @Override
    final void execute() throws RemoteException {
        Long timestamp = this.timestamp;
        // A null timestamp falls back to the wall-clock time taken when the task was built. For
        // example, a null timestamp with startTime 1000 sends 1000, while a timestamp of 500 sends
        // 500.
        long l = timestamp == null ? this.startTime : timestamp.longValue();
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).logEvent(this.origin, this.name, this.params, this.includeParams, this.validateParams, l);
    }
}
