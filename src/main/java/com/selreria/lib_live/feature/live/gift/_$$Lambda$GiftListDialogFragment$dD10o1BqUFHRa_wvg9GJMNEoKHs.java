/*
 * Click listener that passes the clicked View and the captured GiftListDialogFragment to the
 * fragment's static handler _lambda$initView$alberioApmTrace0.
 */
package com.selreria.lib_live.feature.live.gift;

import android.view.View;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$dD10o1BqUFHRa_wvg9GJMNEoKHs implements View.OnClickListener {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$dD10o1BqUFHRa_wvg9GJMNEoKHs(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // The view argument is whichever View this listener was attached to when the click fired.
        GiftListDialogFragment._lambda$initView$alberioApmTrace0(this.f$0, view);
    }
}
