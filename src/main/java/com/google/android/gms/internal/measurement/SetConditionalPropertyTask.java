/*
 * Passes a conditional user property bundle to the measurement service, stamped with the
 * wall-clock time from construction.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class SetConditionalPropertyTask extends ServiceTask {
    final ScionFrontend frontend;
    final Bundle conditionalProperty;

    SetConditionalPropertyTask(ScionFrontend scionFrontend, Bundle bundle) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.conditionalProperty = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        // The bundle is handed over as it is. A missing service throws from checkNotNull, and run
        // reports it.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).setConditionalUserProperty(this.conditionalProperty, this.startTime);
    }
}
