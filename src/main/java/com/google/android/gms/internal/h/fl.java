/*
 * Observer whose change callback only sets fm.k to true; it ignores its Handler and gives super
 * null.
 */
package com.google.android.gms.internal.h;

import android.database.ContentObserver;
import android.os.Handler;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class fl extends ContentObserver {
    fl(Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        fm.k.set(true);
    }
}
