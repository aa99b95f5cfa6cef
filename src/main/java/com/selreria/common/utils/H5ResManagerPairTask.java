/*
 * Runnable that holds two Strings and, when run, passes them unchanged and in constructor order to
 * a static H5ResManager method.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerPairTask implements Runnable {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ String f$1;

    public /* synthetic */ H5ResManagerPairTask(String str, String str2) {
        this.f$0 = str;
        this.f$1 = str2;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$N9ge3BrS4gl1jI1DCZ_T_GQ6ofU(this.f$0, this.f$1);
    }
}
