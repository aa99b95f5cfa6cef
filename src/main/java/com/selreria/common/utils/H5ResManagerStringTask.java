/*
 * Runnable that keeps one String and, when run, passes it to a static H5ResManager method; it
 * holds no other state.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerStringTask implements Runnable {
    public final /* synthetic */ String f$0;

    public /* synthetic */ H5ResManagerStringTask(String str) {
        this.f$0 = str;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$T_H65oczKQ2vkica3543X40KoZU(this.f$0);
    }
}
