/*
 * Passes the a() value of an xp result to the to callback's b method. An error string is mapped to
 * a Status and reported through the callback's a method.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rh implements vc {
    final to a;

    rh(sa service, to callback) {
        a = callback;
    }

    @Override
    public final void a(Object result) {
        xp response = (xp) result;
        a.b(response.a());
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
