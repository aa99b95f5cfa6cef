package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
final class r implements z {
    @Override
    public final y a(Class<?> type) {
        throw new IllegalStateException("This should never be called.");
    }

    @Override
    public final boolean b(Class<?> type) {
        return false;
    }
}
