/*
 * When a wt arrives, builds a yf from the wt's c() value and the stored string a, then sends it
 * through c.a. The reply goes to an re, which reads this handler's sa and to callback. Error
 * strings become a Status for that callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rf implements vc {
    final sa c;
    final String a;
    final to b;

    rf(sa service, String value, to callback) {
        c = service;
        a = value;
        b = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        yf request = new yf(token.c(), a);
        c.a.a(request, new re(this));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        b.a(status);
    }
}
