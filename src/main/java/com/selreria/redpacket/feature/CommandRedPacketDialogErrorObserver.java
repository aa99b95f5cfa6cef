/*
 * Forwards each value emitted to this Observer, cast to Exception, to the static
 * CommandRedPacketDialog.handleError together with the dialog captured by the constructor.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

public final class CommandRedPacketDialogErrorObserver implements Observer {
    public final CommandRedPacketDialog f$0;

    public CommandRedPacketDialogErrorObserver(CommandRedPacketDialog commandRedPacketDialog) {
        this.f$0 = commandRedPacketDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null emission is passed on as null, while a value of any other type throws
        // ClassCastException before handleError runs.
        CommandRedPacketDialog.handleError(this.f$0, (Exception) obj);
    }
}
