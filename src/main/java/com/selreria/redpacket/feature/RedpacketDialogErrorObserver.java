/*
 * An Observer capturing a RedpacketDialog and a CommonRedPacketInfo: each emitted value is cast to
 * Exception and passed, together with both captured objects, to the static
 * RedpacketDialog.handleError.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo;

public final class RedpacketDialogErrorObserver implements Observer {
    public final RedpacketDialog f$0;
    /**
     * Fixed at construction, so every error reported through this observer is paired with the same
     * info object.
     */
    public final CommonRedPacketInfo f$1;

    public RedpacketDialogErrorObserver(RedpacketDialog redpacketDialog, CommonRedPacketInfo commonRedPacketInfo) {
        this.f$0 = redpacketDialog;
        this.f$1 = commonRedPacketInfo;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        RedpacketDialog.handleError(this.f$0, this.f$1, (Exception) obj);
    }
}
