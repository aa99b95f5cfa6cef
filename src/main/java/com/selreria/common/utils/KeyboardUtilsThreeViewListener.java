/*
 * Global-layout listener that holds three Views and, on each layout pass while it is registered
 * with a ViewTreeObserver, hands all three in constructor order to a static KeyboardUtils method;
 * it keeps no other state.
 */
package com.selreria.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final /* synthetic */ class KeyboardUtilsThreeViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ View f$0;
    public final /* synthetic */ View f$1;
    public final /* synthetic */ View f$2;

    public /* synthetic */ KeyboardUtilsThreeViewListener(View view, View view2, View view3) {
        this.f$0 = view;
        this.f$1 = view2;
        this.f$2 = view3;
    }

    @Override
    public final void onGlobalLayout() {
        KeyboardUtils._lambda$_TWwWGuCfugv_595Wh0C9HmsmQg(this.f$0, this.f$1, this.f$2);
    }
}
