/*
 * A stateless Observer shared through INSTANCE: it casts each emitted value to Integer and passes
 * it to CommandRedPacketDialog.handleInteger, which receives no dialog instance.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

public final class CommandRedPacketDialogIntegerObserver implements Observer {
    public static final CommandRedPacketDialogIntegerObserver INSTANCE = new CommandRedPacketDialogIntegerObserver();

    private CommandRedPacketDialogIntegerObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CommandRedPacketDialog.handleInteger((Integer) obj);
    }
}
