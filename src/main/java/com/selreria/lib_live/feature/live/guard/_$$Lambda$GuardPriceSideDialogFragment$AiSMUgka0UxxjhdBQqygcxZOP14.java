/*
 * Stateless observer that forwards each Integer to a static handler on
 * GuardPriceSideDialogFragment. It captures no fragment, so one shared instance serves every
 * registration.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$AiSMUgka0UxxjhdBQqygcxZOP14 implements Observer {
    public static final /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$AiSMUgka0UxxjhdBQqygcxZOP14 INSTANCE = new _$$Lambda$GuardPriceSideDialogFragment$AiSMUgka0UxxjhdBQqygcxZOP14();

    /**
     * Private, so INSTANCE is the only object of this class that can exist.
     */
    private /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$AiSMUgka0UxxjhdBQqygcxZOP14() {
    }

    @Override
    public final void onChanged(Object obj) {
        GuardPriceSideDialogFragment._lambda$AiSMUgka0UxxjhdBQqygcxZOP14((Integer) obj);
    }
}
