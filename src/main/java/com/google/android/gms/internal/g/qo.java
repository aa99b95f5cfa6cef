/*
 * Updates the first wm of a wk result, then hands it with the stored wt to the to callback. When
 * the user has a non-empty provider list, c is written into one entry: the entry whose f() equals
 * b, or the first entry when b is empty. The flag d and the value e are then set on the user. A
 * null or empty user list sends "No users." to the vb, and error strings go there unchanged.
 */
package com.google.android.gms.internal.g;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class qo implements vc {
    final vb a;
    final String b;
    final String c;
    final Boolean d;
    final com.google.firebase.auth.as e;
    final to f;
    final wt g;

    qo(sa service, vb errorCallback, String providerId, String value, Boolean flag, com.google.firebase.auth.as metadata, to callback, wt token) {
        a = errorCallback;
        b = providerId;
        c = value;
        d = flag;
        e = metadata;
        f = callback;
        g = token;
    }

    @Override
    public final void a(Object result) {
        List<wm> users = ((wk) result).a();
        if (users != null && !users.isEmpty()) {
            int i = 0;
            wm user = users.get(0);
            xb providerInfo = user.e();
            List<wz> providers;
            if (providerInfo != null) {
                providers = providerInfo.a();
            } else {
                providers = null;
            }
            if (providers != null && !providers.isEmpty()) {
                if (!TextUtils.isEmpty(b)) {
                    // Update only the provider entry that matches the given id
                    for (; i < providers.size(); i++) {
                        // If no entry matches b, no provider is changed. Because of the break,
                        // only the first matching entry gets c.
                        if (providers.get(i).f().equals(b)) {
                            providers.get(i).a(c);
                            break;
                        }
                    }
                } else {
                    providers.get(0).a(c);
                }
            }
            // d is unboxed here, so a null Boolean throws a NullPointerException.
            user.a(d.booleanValue());
            user.a(e);
            f.a(g, user);
            return;
        }
        a.a("No users.");
    }

    @Override
    public final void a(String error) {
        a.a(error);
    }
}
