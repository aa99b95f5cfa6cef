/*
 * Runnable that keeps one o.e_2 reference and passes it to a static KeyboardUtils method when run.
 */
package com.selreria.common.utils;

import kotlin.jvm.b.o;

public final /* synthetic */ class KeyboardUtilsRefTask implements Runnable {
    public final /* synthetic */ o.e_2 f$0;

    /**
     * The object is shared, not copied, so changes made through it elsewhere are visible when run
     * executes.
     */
    public /* synthetic */ KeyboardUtilsRefTask(o.e_2 ref) {
        this.f$0 = ref;
    }

    @Override
    public final void run() {
        KeyboardUtils._lambda$WZk_9NL_79tN_DWe1JbuEZgSlrU(this.f$0);
    }
}
