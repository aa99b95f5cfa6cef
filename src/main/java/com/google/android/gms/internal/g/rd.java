/*
 * On receiving a wt, builds a wj from its c() value and sends it through c.a. The reply goes to an
 * rc that keeps the wt and uses this handler as its delegate. Error strings, including rc's "No
 * users.", become a Status for the to callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rd implements vc {
    final sa c;
    final String a;
    final to b;

    rd(sa service, String value, to callback) {
        c = service;
        a = value;
        b = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        wj request = new wj(token.c());
        c.a.a(request, new rc(this, this, token));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        b.a(status);
    }
}
