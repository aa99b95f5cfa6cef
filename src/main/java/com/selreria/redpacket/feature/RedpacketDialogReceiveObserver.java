/*
 * An Observer capturing a RedpacketDialog and a CommonRedPacketInfo: each emitted value is cast to
 * RedpacketReceiveBean and passed, together with both captured objects, to the static
 * RedpacketDialog.handleReceive.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo;
import com.selreria.redpacket.bean.net.RedpacketReceiveBean;

public final class RedpacketDialogReceiveObserver implements Observer {
    public final RedpacketDialog f$0;
    public final CommonRedPacketInfo f$1;

    public RedpacketDialogReceiveObserver(RedpacketDialog redpacketDialog, CommonRedPacketInfo commonRedPacketInfo) {
        this.f$0 = redpacketDialog;
        this.f$1 = commonRedPacketInfo;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException here, before handleReceive runs, and a
        // null emission is passed on as null.
        RedpacketDialog.handleReceive(this.f$0, this.f$1, (RedpacketReceiveBean) obj);
    }
}
