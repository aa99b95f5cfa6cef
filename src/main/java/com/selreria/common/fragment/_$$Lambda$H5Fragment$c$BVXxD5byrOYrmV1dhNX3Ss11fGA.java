/*
 * Runnable that captures an H5Fragment and two strings and, when run, passes all three in
 * constructor order to H5Fragment.H5ResListener._lambda$BVXxD5byrOYrmV1dhNX3Ss11fGA.
 */
package com.selreria.common.fragment;

public final class _$$Lambda$H5Fragment$c$BVXxD5byrOYrmV1dhNX3Ss11fGA implements Runnable {
    public final H5Fragment f$0;
    public final String f$1;
    public final String f$2;

    public _$$Lambda$H5Fragment$c$BVXxD5byrOYrmV1dhNX3Ss11fGA(H5Fragment h5Fragment, String str, String str2) {
        this.f$0 = h5Fragment;
        this.f$1 = str;
        this.f$2 = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        H5Fragment.H5ResListener._lambda$BVXxD5byrOYrmV1dhNX3Ss11fGA(this.f$0, this.f$1, this.f$2);
    }
}
