/*
 * Casts each emitted value to a raw List and passes it to a static handler on
 * GuardPriceSideDialogFragment. The fragment captured at construction goes along with it.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import java.util.List;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$2yh9ULfFaszlip3iH3_f_YqU_bk implements Observer {
    public final /* synthetic */ GuardPriceSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$2yh9ULfFaszlip3iH3_f_YqU_bk(GuardPriceSideDialogFragment guardPriceSideDialogFragment) {
        this.f$0 = guardPriceSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // This cast does not check element types, so a wrong element type shows up only when the
        // handler reads an item.
        GuardPriceSideDialogFragment._lambda$2yh9ULfFaszlip3iH3_f_YqU_bk(this.f$0, (List) obj);
    }
}
