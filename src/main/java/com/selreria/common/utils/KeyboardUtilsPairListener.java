/*
 * Global-layout listener that keeps two Views and, on every layout pass it is registered for,
 * forwards both to a static KeyboardUtils method until it is removed from the ViewTreeObserver.
 */
package com.selreria.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final /* synthetic */ class KeyboardUtilsPairListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ View f$0;
    public final /* synthetic */ View f$1;

    public /* synthetic */ KeyboardUtilsPairListener(View view, View view2) {
        this.f$0 = view;
        this.f$1 = view2;
    }

    @Override
    public final void onGlobalLayout() {
        KeyboardUtils._lambda$a8hOMYIe398KmdFU_b0pV4iW_pM(this.f$0, this.f$1);
    }
}
