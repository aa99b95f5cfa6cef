/*
 * Handles rk's we reply. It computes a long from a() with wv.a and uses it to build a "Bearer" wt
 * from b() and a(). The wt goes, with false and rk's to callback, to sa.access$3900, with this
 * handler as the vc. Errors become a Status for rk's callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rj implements vc {
    final rk a;

    rj(rk outer) {
        a = outer;
    }

    @Override
    public final void a(Object result) {
        we response = (we) result;
        long expiresIn = wv.a(response.a());
        wt token = new wt(response.b(), response.a(), Long.valueOf(expiresIn), "Bearer");
        sa service = this.a.c;
        sa.access$3900(service, token, null, null, false, null, this.a.b, this);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.b.a(status);
    }
}
