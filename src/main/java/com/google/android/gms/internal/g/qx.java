/*
 * Handles the yd reply to the request that qy sends. A non-empty e() ends the flow: qy's to
 * callback gets Status 17025 plus the value com.google.firebase.auth.ac.b builds from c() and e().
 * Otherwise a "Bearer" wt built from d(), b() and a() goes to sa.access$3900 with the string
 * "phone" and f(). Errors pass to the delegate vc unchanged.
 */
package com.google.android.gms.internal.g;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qx implements vc {
    final qy b;
    final vc a;

    qx(qy outer, vc delegate) {
        b = outer;
        a = delegate;
    }

    @Override
    public final void a(Object result) {
        yd response = (yd) result;
        if (!TextUtils.isEmpty(response.e())) {
            Status status = new Status(17025);
            b.b.a(status, com.google.firebase.auth.ac.b(response.c(), response.e()));
            return;
        }
        wt token = new wt(response.d(), response.b(), Long.valueOf(response.a()), "Bearer");
        sa.access$3900(b.c, token, null, "phone", response.f(), null, b.b, a);
    }

    @Override
    public final void a(String error) {
        a.a(error);
    }
}
