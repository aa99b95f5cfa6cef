/*
 * Runnable that holds two Strings and, when run, passes both in constructor order to a static
 * H5ResManager method; it does no other work.
 */
package com.selreria.common.utils;

public final /* synthetic */ class H5ResManagerUrlTask implements Runnable {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ String f$1;

    public /* synthetic */ H5ResManagerUrlTask(String str, String str2) {
        this.f$0 = str;
        this.f$1 = str2;
    }

    @Override
    public final void run() {
        H5ResManager._lambda$kNfssN7uFopUYJhbbeaQnhlaCzU(this.f$0, this.f$1);
    }
}
