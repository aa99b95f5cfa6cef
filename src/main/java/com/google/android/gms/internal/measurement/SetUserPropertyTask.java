/*
 * Sets one user property through the measurement service, wrapping the value object and adding the
 * wall-clock time captured at construction.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class SetUserPropertyTask extends ServiceTask {
    final ScionFrontend frontend;
    final String name;
    final String origin;
    final boolean persist;
    final Object value;

    /**
     * The first string is the origin and the second the name. The boolean is passed on as persist.
     */
    SetUserPropertyTask(ScionFrontend scionFrontend, String str, String str2, Object obj, boolean z) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.origin = str;
        this.name = str2;
        this.value = obj;
        this.persist = z;
    }

    @Override
    final void execute() throws RemoteException {
        // A null service throws here, and run reports the exception; the empty onFailure adds
        // nothing.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).setUserProperty(this.origin, this.name, ObjectWrapper.wrap(this.value), this.persist, this.startTime);
    }
}
