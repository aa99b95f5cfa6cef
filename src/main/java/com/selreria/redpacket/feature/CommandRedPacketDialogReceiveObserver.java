/*
 * An Observer bound to one CommandRedPacketDialog: it casts each emitted value to
 * RedpacketReceiveBean and hands the dialog and the bean to the static
 * CommandRedPacketDialog.handleReceive.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import com.selreria.redpacket.bean.net.RedpacketReceiveBean;

public final class CommandRedPacketDialogReceiveObserver implements Observer {
    public final CommandRedPacketDialog f$0;

    public CommandRedPacketDialogReceiveObserver(CommandRedPacketDialog commandRedPacketDialog) {
        this.f$0 = commandRedPacketDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value that is not a RedpacketReceiveBean throws ClassCastException at the cast, so
        // handleReceive is not reached.
        CommandRedPacketDialog.handleReceive(this.f$0, (RedpacketReceiveBean) obj);
        int i = 4 << 3;
    }
}
