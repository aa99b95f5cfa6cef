/*
 * Runnable that, when run, calls a static handler on GiftListDialogFragment with the fragment and
 * the int it was constructed with.
 */
package com.selreria.lib_live.feature.live.gift;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$9MoMjoy_0jd1OzW0CSElCoX3Ha8 implements Runnable {
    public final /* synthetic */ GiftListDialogFragment f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$9MoMjoy_0jd1OzW0CSElCoX3Ha8(GiftListDialogFragment giftListDialogFragment, int i) {
        this.f$0 = giftListDialogFragment;
        // The int is a primitive copied in here, so a later run still sees this exact value even
        // if the caller's variable changes.
        this.f$1 = i;
    }

    @Override
    public final void run() {
        GiftListDialogFragment._lambda$9MoMjoy_0jd1OzW0CSElCoX3Ha8(this.f$0, this.f$1);
    }
}
