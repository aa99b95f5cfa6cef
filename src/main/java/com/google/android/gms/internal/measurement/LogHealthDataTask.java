/*
 * Sends a health-data message with one wrapped object to the measurement service.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class LogHealthDataTask extends ServiceTask {
    final ScionFrontend frontend;
    final String message;
    final Object payload;

    LogHealthDataTask(ScionFrontend scionFrontend, boolean z, int i, String str, Object obj, Object obj2, Object obj3) {
        // Passing false means run reports any failure with logOnError false.
        super(scionFrontend, false);
        this.frontend = scionFrontend;
        this.message = str;
        this.payload = obj;
    }

    @Override
    final void execute() throws RemoteException {
        // The first argument is the constant 5, and the last two object slots carry wrapped nulls.
        Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).logHealthData(5, this.message, ObjectWrapper.wrap(this.payload), ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
    }
}
