/*
 * Runnable that captures a View and an int and, when run, forwards both in that order to a static
 * KeyboardUtils method.
 */
package com.selreria.common.utils;

import android.view.View;

public final /* synthetic */ class KeyboardUtilsViewIntTask implements Runnable {
    public final /* synthetic */ View f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ KeyboardUtilsViewIntTask(View view, int i) {
        this.f$0 = view;
        this.f$1 = i;
    }

    @Override
    public final void run() {
        KeyboardUtils._lambda$7dMnPalRYbG0_lp7x6qLb63tsnc(this.f$0, this.f$1);
    }
}
