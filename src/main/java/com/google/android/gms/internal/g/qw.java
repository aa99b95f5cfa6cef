/*
 * Once a wt arrives, builds a fresh xk carrying the wt's c() value and the stored strings a and b.
 * It sends the xk and the wt, with the to callback, to sa.access$3700, passing itself as the vc.
 * An error string becomes a Status for the callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qw implements vc {
    final sa d;
    final String a;
    final String b;
    final to c;

    qw(sa service, String displayName, String photoUrl, to callback) {
        d = service;
        a = displayName;
        b = photoUrl;
        c = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        xk request = new xk();
        request.d(token.c());
        request.c(a);
        request.f(b);
        sa.access$3700(d, c, token, request, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        c.a(status);
    }
}
