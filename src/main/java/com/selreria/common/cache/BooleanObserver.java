/*
 * Single stateless lifecycle observer that casts each value to Boolean and passes it to
 * SvgaPreloader.onBooleanChanged; null passes the cast.
 */
package com.selreria.common.cache;

public final class BooleanObserver implements androidx.lifecycle.Observer {
    public static final BooleanObserver INSTANCE = new BooleanObserver();

    private BooleanObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        com.selreria.common.cache.SvgaPreloader.onBooleanChanged((java.lang.Boolean) obj);
    }
}
