/*
 * Casts the result to wt and passes it unchanged to the to callback. An error string instead
 * becomes a Status that the same callback receives.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qs implements vc {
    final to a;

    qs(sa service, to callback) {
        a = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        a.a(token);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
