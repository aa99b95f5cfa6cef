/*
 * Runnable that keeps one String and, when run, hands it to a static H5ResManager method; it does
 * nothing else.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerDaKaTask implements Runnable {
    public final /* synthetic */ String f$0;

    public /* synthetic */ H5ResManagerDaKaTask(String str) {
        this.f$0 = str;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$DaKaH6xcZpaT6MQI_gGIzVTtHpM(this.f$0);
    }
}
