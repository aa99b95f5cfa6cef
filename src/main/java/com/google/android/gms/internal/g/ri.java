/*
 * Builds a wt with type "Bearer" from an xy result, taking c(), b() and a() in that order. It
 * passes the wt, with d() and this handler, to sa.access$3900. Errors become a Status for the to
 * callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class ri implements vc {
    final sa b;
    final to a;

    ri(sa service, to callback) {
        b = service;
        a = callback;
    }

    @Override
    public final void a(Object result) {
        xy response = (xy) result;
        wt token = new wt(response.c(), response.b(), Long.valueOf(response.a()), "Bearer");
        sa.access$3900(b, token, null, null, response.d(), null, a, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
