/*
 * Forwards each Integer it observes to a static handler on CardAnchorDialog. The dialog it was
 * built with goes along as the first argument.
 */
package com.selreria.lib_live.feature.live.card;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$CardAnchorDialog$MQVlJPryyqGe_XvzWaxjgoH2gDU implements Observer {
    public final /* synthetic */ CardAnchorDialog f$0;

    public /* synthetic */ _$$Lambda$CardAnchorDialog$MQVlJPryyqGe_XvzWaxjgoH2gDU(CardAnchorDialog cardAnchorDialog) {
        this.f$0 = cardAnchorDialog;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not an Integer throws ClassCastException here, while null passes through
        // to the handler unchanged.
        CardAnchorDialog._lambda$MQVlJPryyqGe_XvzWaxjgoH2gDU(this.f$0, (Integer) obj);
    }
}
