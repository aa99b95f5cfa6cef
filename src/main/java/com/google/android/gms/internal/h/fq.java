/*
 * Observer that fs registers for its Uri; each change calls the owner's d(). The Handler argument
 * is ignored and super gets null.
 */
package com.google.android.gms.internal.h;

import android.database.ContentObserver;
import android.os.Handler;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class fq extends ContentObserver {
    final fs a;

    fq(fs owner, Handler handler) {
        super(null);
        this.a = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.a.d();
    }
}
