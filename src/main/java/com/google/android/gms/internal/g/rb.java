/*
 * Works like qw but sets both xk string fields to null. Once a wt arrives, it builds an xk holding
 * only the wt's c() value, with c(null) and f(null). It passes the xk and the wt with the callback
 * and this handler to sa.access$3700.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rb implements vc {
    final sa b;
    final to a;

    rb(sa service, to callback) {
        b = service;
        a = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        xk request = new xk();
        request.d(token.c());
        request.c(null);
        request.f(null);
        sa.access$3700(b, a, token, request, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
