/*
 * Takes the xw reply to ra's request and passes it to sa.access$4000, together with ra's sa, ra's
 * to callback and this handler. Errors go to the delegate vc, which ra sets to itself, so they end
 * as a Status.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qz implements vc {
    final ra b;
    final vc a;

    qz(ra outer, vc delegate) {
        b = outer;
        a = delegate;
    }

    @Override
    public final void a(Object result) {
        xw response = (xw) result;
        ra outer = this.b;
        sa.access$4000(outer.c, response, outer.b, this);
    }

    @Override
    public final void a(String error) {
        a.a(error);
    }
}
