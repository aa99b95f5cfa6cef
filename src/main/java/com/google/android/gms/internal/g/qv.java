/*
 * Builds a wt with type "Bearer" from a yd result's d(), b() and a(). It passes the wt, together
 * with the response's f() value and this handler as the vc argument, to sa.access$3900. Error
 * strings become a Status for the to callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qv implements vc {
    final sa b;
    final to a;

    qv(sa service, to callback) {
        b = service;
        a = callback;
    }

    @Override
    public final void a(Object result) {
        yd response = (yd) result;
        wt token = new wt(response.d(), response.b(), Long.valueOf(response.a()), "Bearer");
        sa.access$3900(b, token, null, null, response.f(), null, a, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
