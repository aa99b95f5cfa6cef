/*
 * Global-layout listener that keeps two Views and, on each layout pass while it is registered,
 * passes both in constructor order to a static KeyboardUtils method.
 */
package com.selreria.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final /* synthetic */ class KeyboardUtilsTwoViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ View f$0;
    public final /* synthetic */ View f$1;

    public /* synthetic */ KeyboardUtilsTwoViewListener(View view, View view2) {
        this.f$0 = view;
        this.f$1 = view2;
    }

    @Override
    public final void onGlobalLayout() {
        KeyboardUtils._lambda$_4cbthXxNK2k91uSTgn42IPKLtw(this.f$0, this.f$1);
    }
}
