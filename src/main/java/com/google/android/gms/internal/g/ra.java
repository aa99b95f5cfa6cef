/*
 * When a wt arrives, calls b(true) on the stored xu and writes the wt's c() value into it. It then
 * sends the xu through c.a with a qz to handle the reply. qz routes its errors back here, where
 * they become a Status for the to callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class ra implements vc {
    final sa c;
    final xu a;
    final to b;

    ra(sa service, xu request, to callback) {
        c = service;
        a = request;
        b = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        a.b(true);
        a.a(token.c());
        c.a.a(null, a, new qz(this, this));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        b.a(status);
    }
}
