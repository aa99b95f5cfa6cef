/*
 * Takes a wk result and continues with its first wm only, passing it with the stored to, wt, xk
 * and vb to sa.access$3600. A null or empty user list sends the plain message "No users" to the
 * vb, and so does any incoming error string, passed on unchanged.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qm implements vc {
    final sa e;
    final vb a;
    final to b;
    final wt c;
    final xk d;

    qm(sa service, vb errorCallback, to callback, wt token, xk request) {
        e = service;
        a = errorCallback;
        b = callback;
        c = token;
        d = request;
    }

    @Override
    public final void a(Object result) {
        List<wm> users = ((wk) result).a();
        if (users != null && !users.isEmpty()) {
            sa.access$3600(e, b, c, users.get(0), d, a);
            return;
        }
        a.a("No users");
    }

    @Override
    public final void a(String error) {
        a.a(error);
    }
}
