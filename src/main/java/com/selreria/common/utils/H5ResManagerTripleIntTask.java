/*
 * Runnable that stores three ints at construction and, when run, passes them in constructor order
 * to a static H5ResManager method, whichever thread runs it.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerTripleIntTask implements Runnable {
    public final /* synthetic */ int f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ int f$2;

    public /* synthetic */ H5ResManagerTripleIntTask(int i, int i2, int i3) {
        this.f$0 = i;
        this.f$1 = i2;
        this.f$2 = i3;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$XIiGDtLp3guocraomlrqYhT_9O0(this.f$0, this.f$1, this.f$2);
    }
}
