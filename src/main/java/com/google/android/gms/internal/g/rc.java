/*
 * Handles the wk reply to rd's lookup. It takes the first wm and builds an xk holding the stored
 * wt's c() value and rd's string a. These go, with rd's to callback and the delegate vc, to
 * sa.access$3600. A null or empty list sends "No users." to the delegate; rd passes itself as
 * delegate, so that message also ends as a Status.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class rc implements vc {
    final rd c;
    final vc a;
    final wt b;

    rc(rd outer, vc delegate, wt token) {
        c = outer;
        a = delegate;
        b = token;
    }

    @Override
    public final void a(Object result) {
        List<wm> users = ((wk) result).a();
        if (users != null && !users.isEmpty()) {
            wm user = users.get(0);
            xk request = new xk();
            request.d(b.c());
            request.a(this.c.a);
            rd outer = this.c;
            sa.access$3600(outer.c, outer.b, b, user, request, a);
            return;
        }
        a.a("No users.");
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        c.b.a(status);
    }
}
