/*
 * A stateless Observer reached through INSTANCE: it casts each emitted value to String and passes
 * it to CommandRedPacketDialog.handleStringChanged without any dialog reference.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

public final class CommandRedPacketDialogStringObserver implements Observer {
    public static final CommandRedPacketDialogStringObserver INSTANCE = new CommandRedPacketDialogStringObserver();

    private CommandRedPacketDialogStringObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CommandRedPacketDialog.handleStringChanged((String) obj);
    }
}
