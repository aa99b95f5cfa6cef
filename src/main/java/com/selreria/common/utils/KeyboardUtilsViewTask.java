/*
 * Runnable that keeps one View and passes it to a static KeyboardUtils method when run.
 */
package com.selreria.common.utils;

import android.view.View;

public final /* synthetic */ class KeyboardUtilsViewTask implements Runnable {
    public final /* synthetic */ View f$0;

    public /* synthetic */ KeyboardUtilsViewTask(View view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        KeyboardUtils._lambda$OpD8M8mmsH2yEiUqLOrMov6_4RE(this.f$0);
    }
}
