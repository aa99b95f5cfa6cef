/*
 * Forwards each emitted String to a static handler on GuardPriceSideDialogFragment without holding
 * any fragment. Because of that, the single INSTANCE can be reused across registrations.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$UPwlERTpWNLG3DoStl7i7oLtVx8 implements Observer {
    public static final /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$UPwlERTpWNLG3DoStl7i7oLtVx8 INSTANCE = new _$$Lambda$GuardPriceSideDialogFragment$UPwlERTpWNLG3DoStl7i7oLtVx8();

    private /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$UPwlERTpWNLG3DoStl7i7oLtVx8() {
    }

    @Override
    public final void onChanged(Object obj) {
        // The handler receives only the String, so it cannot reach a particular fragment through
        // this observer.
        GuardPriceSideDialogFragment._lambda$UPwlERTpWNLG3DoStl7i7oLtVx8((String) obj);
    }
}
