/*
 * Asks the measurement service to clear a conditional user property identified by name and origin,
 * passing the extra bundle through unchanged.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ClearConditionalPropertyTask extends ServiceTask {
    final ScionFrontend frontend;
    final String name;
    final String origin;
    final Bundle params;

    ClearConditionalPropertyTask(ScionFrontend scionFrontend, String str, String str2, Bundle bundle) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.name = str;
        this.origin = str2;
        this.params = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        // No timestamp is sent here. A missing service makes checkNotNull throw, and run reports
        // it before calling the empty onFailure.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).clearConditionalUserProperty(this.name, this.origin, this.params);
    }
}
