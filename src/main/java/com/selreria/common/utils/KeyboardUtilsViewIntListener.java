/*
 * Global-layout listener that holds two Views and an int fixed at construction and, on every
 * layout pass while registered, passes all three in order to a static KeyboardUtils method.
 */
package com.selreria.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final /* synthetic */ class KeyboardUtilsViewIntListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ View f$0;
    public final /* synthetic */ View f$1;
    public final /* synthetic */ int f$2;

    public /* synthetic */ KeyboardUtilsViewIntListener(View view, View view2, int i) {
        this.f$0 = view;
        this.f$1 = view2;
        this.f$2 = i;
    }

    @Override
    public final void onGlobalLayout() {
        KeyboardUtils._lambda$p8_y3jRZkZr1ttA0Vui0au3EnR0(this.f$0, this.f$1, this.f$2);
    }
}
