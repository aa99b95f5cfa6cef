/*
 * Runnable that holds an H5SendCodeCheckDialogFragment and a string and, when run, passes both in
 * that order to
 * H5SendCodeCheckDialogFragment.SendCodeCheckListener._lambda$An2_ttaNr_x4if9jGzKi3LULd60.
 */
package com.selreria.common.fragment;

public final class _$$Lambda$H5SendCodeCheckDialogFragment$c$An2_ttaNr_x4if9jGzKi3LULd60 implements Runnable {
    public final H5SendCodeCheckDialogFragment f$0;
    public final String f$1;

    public _$$Lambda$H5SendCodeCheckDialogFragment$c$An2_ttaNr_x4if9jGzKi3LULd60(H5SendCodeCheckDialogFragment h5SendCodeCheckDialogFragment, String str) {
        this.f$0 = h5SendCodeCheckDialogFragment;
        this.f$1 = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        H5SendCodeCheckDialogFragment.SendCodeCheckListener._lambda$An2_ttaNr_x4if9jGzKi3LULd60(this.f$0, this.f$1);
    }
}
