/*
 * Runnable that captures three ints at construction and, when run, forwards them in the same order
 * to a static H5ResManager method on whatever thread runs it.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerDelayTask implements Runnable {
    public final /* synthetic */ int f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ int f$2;

    public /* synthetic */ H5ResManagerDelayTask(int i, int i2, int i3) {
        this.f$0 = i;
        this.f$1 = i2;
        this.f$2 = i3;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$_ZubumuN8fhoob60HEJgoHR6dhk(this.f$0, this.f$1, this.f$2);
    }
}
