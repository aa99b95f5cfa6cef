/*
 * Reports a null xf to the to callback whatever the result holds, so no response data is passed
 * on. An error string becomes a Status that is sent to the same callback.
 */
package com.google.android.gms.internal.g;

import com.google.android.gms.common.api.Status;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qq implements vc {
    final to a;

    qq(sa service, to callback) {
        a = callback;
    }

    @Override
    public final void a(Object result) {
        a.a((xf) null);
    }

    @Override
    public final void a(String error) {
        Status status = com.google.firebase.auth.internal.i.a(error);
        a.a(status);
    }
}
