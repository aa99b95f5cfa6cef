/*
 * Holds its own sa and to, unlike rj, which reads them from an outer rk. From a wg result it
 * computes a long from a() with wv.a and builds a "Bearer" wt from b() and a(). It sends the wt
 * with false to sa.access$3900. Errors become a Status.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rl implements vc {
    final sa b;
    final to a;

    rl(sa service, to callback) {
        b = service;
        a = callback;
    }

    @Override
    public final void a(Object result) {
        wg response = (wg) result;
        long expiresIn = wv.a(response.a());
        wt token = new wt(response.b(), response.a(), Long.valueOf(expiresIn), "Bearer");
        sa.access$3900(b, token, null, null, false, null, this.a, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
