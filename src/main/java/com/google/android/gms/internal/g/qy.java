/*
 * On receiving a wt, writes its c() value into the stored yc, which changes that object. It then
 * sends the yc through c.a with a qx that wraps this handler as its delegate. Because of that,
 * qx's error strings come back to this handler and become a Status for the to callback.
 */
package com.google.android.gms.internal.g;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qy implements vc {
    final sa c;
    final yc a;
    final to b;

    qy(sa service, yc request, Context context, to callback) {
        c = service;
        a = request;
        b = callback;
    }

    @Override
    public final void a(Object result) {
        wt token = (wt) result;
        a.a(token.c());
        c.a.a(null, a, new qx(this, this));
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        b.a(status);
    }
}
