/*
 * Takes a wb result and, when its f() is true, reports a qg built from c() and e() to the to
 * callback and stops there. Otherwise it builds a wt with type "Bearer" from d(), b() and a(), and
 * passes it with g() and this handler to sa.access$3900. An error string becomes a Status for the
 * callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class ql implements vc {
    final sa b;
    final to a;

    ql(sa service, to callback) {
        b = service;
        a = callback;
    }

    @Override
    public final void a(Object result) {
        wb response = (wb) result;
        if (response.f()) {
            a.a(new qg(response.c(), response.e(), null));
            return;
        }
        wt token = new wt(response.d(), response.b(), Long.valueOf(response.a()), "Bearer");
        sa.access$3900(b, token, null, null, response.g(), null, a, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
