/*
 * Applies the outcome of an xk update to a wm, then reports that wm with a wt to the to callback.
 * For email, display name and photo URL, a field named in the request's i() check is cleared.
 * Otherwise it is overwritten only when the request holds a non-null value, so an absent value
 * leaves the field unchanged. The provider list comes from the xl response. A rebuilt wt keeps the
 * old wt's e() value as its last argument. Error strings pass to the vb unchanged.
 */
package com.google.android.gms.internal.g;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qn implements vc {
    final sa f;
    final xk a;
    final wm b;
    final to c;
    final wt d;
    final vb e;

    qn(sa service, xk request, wm user, to callback, wt token, vb errorCallback) {
        f = service;
        a = request;
        b = user;
        c = callback;
        d = token;
        e = errorCallback;
    }

    @Override
    public final void a(Object result) {
        xl response = (xl) result;
        // Each profile field is either cleared or overwritten, as the request asks
        if (this.a.i("EMAIL")) {
            b.b(null);
        } else if (this.a.c() != null) {
            b.b(this.a.c());
        }
        if (this.a.i("DISPLAY_NAME")) {
            b.a((String) null);
        } else if (this.a.b() != null) {
            b.a(this.a.b());
        }
        if (this.a.i("PHOTO_URL")) {
            b.d(null);
        } else if (this.a.e() != null) {
            b.d(this.a.e());
        }
        if (!TextUtils.isEmpty(this.a.d())) {
            b.c(com.google.android.gms.common.util.c_2.a("redacted".getBytes()));
        }
        List<wz> providers = response.e();
        // A null provider list from the response becomes an empty ArrayList, so b.a always
        // receives a list.
        List providerList = providers == null ? new ArrayList<>() : providers;
        b.a(providerList);
        to callback = this.c;
        wt token = this.d;
        com.google.android.gms.common.internal.s.a(token);
        com.google.android.gms.common.internal.s.a(response);
        String idToken = response.c();
        String refreshToken = response.d();
        // Replace the token only when the response carries a new pair
        if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(refreshToken)) {
            long expiresIn = response.a();
            token = new wt(refreshToken, idToken, Long.valueOf(expiresIn), token.e());
        }
        callback.a(token, b);
    }

    @Override
    public final void a(String error) {
        e.a(error);
    }
}
