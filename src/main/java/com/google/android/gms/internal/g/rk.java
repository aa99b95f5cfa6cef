/*
 * When a wt arrives, writes its c() value into the stored wd, so any later use of that same wd
 * sees the new value. It then sends the wd through c.a with an rj that reads this handler's sa and
 * to callback. Error strings become a Status.
 */
package com.google.android.gms.internal.g;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rk implements vc {
    final sa c;
    final wd a;
    final to b;

    rk(sa service, wd request, Context context, to callback) {
        c = service;
        a = request;
        b = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        a.a(token.c());
        c.a.a(null, a, new rj(this));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        b.a(status);
    }
}
