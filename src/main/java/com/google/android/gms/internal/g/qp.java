/*
 * Passes a vx result unchanged to the to callback. An error string is turned into a Status by
 * com.google.firebase.auth.internal.i.a and reported through the same callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qp implements vc {
    final to a;

    qp(sa service, to callback) {
        a = callback;
    }

    @Override
    public final void a(Object result) {
        vx response = (vx) result;
        a.a(response);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
