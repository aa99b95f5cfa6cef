/*
 * Handles rf's yg reply. When both a() and b() are non-empty, it computes a long from a() with
 * wv.a and builds a "Bearer" wt from b() and a(). That wt goes, with false and rf's callback, to
 * sa.access$3900. If either value is empty, rf's callback gets the Status for
 * "INTERNAL_SUCCESS_SIGN_OUT"; error strings also become a Status.
 */
package com.google.android.gms.internal.g;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class re implements vc {
    final rf a;

    re(rf outer) {
        a = outer;
    }

    @Override
    public final void a(Object result) {
        yg response = (yg) result;
        if (!TextUtils.isEmpty(response.a()) && !TextUtils.isEmpty(response.b())) {
            long expiresIn = wv.a(response.a());
            wt token = new wt(response.b(), response.a(), Long.valueOf(expiresIn), "Bearer");
            sa.access$3900(this.a.c, token, null, null, false, null, this.a.b, this);
            return;
        }
        this.a.b.a(com.google.firebase.auth.internal.i.a("INTERNAL_SUCCESS_SIGN_OUT"));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.b.a(status);
    }
}
