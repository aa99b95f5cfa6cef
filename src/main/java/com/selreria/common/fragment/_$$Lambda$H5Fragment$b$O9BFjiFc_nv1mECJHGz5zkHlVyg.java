/*
 * Runnable that stores an H5Fragment.JsBridge and a string and, when run, passes both to the
 * bridge's static _lambda$O9BFjiFc_nv1mECJHGz5zkHlVyg method.
 */
package com.selreria.common.fragment;

public final class _$$Lambda$H5Fragment$b$O9BFjiFc_nv1mECJHGz5zkHlVyg implements Runnable {
    public final H5Fragment.JsBridge f$0;
    public final String f$1;

    public _$$Lambda$H5Fragment$b$O9BFjiFc_nv1mECJHGz5zkHlVyg(H5Fragment.JsBridge bridge, String str) {
        this.f$0 = bridge;
        this.f$1 = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        H5Fragment.JsBridge._lambda$O9BFjiFc_nv1mECJHGz5zkHlVyg(this.f$0, this.f$1);
    }
}
