/*
 * Forwards each checked-state change of a CompoundButton to
 * SendMsgDialogFragment.onViewCreatedCheckedChange. It passes the stored dialog fragment, the
 * button that changed, and its new checked state.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.widget.CompoundButton;

public final class SendMsgCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SendMsgDialogFragment fragment;

    public SendMsgCheckedChangeListener(SendMsgDialogFragment sendMsgDialogFragment) {
        this.fragment = sendMsgDialogFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SendMsgDialogFragment.onViewCreatedCheckedChange(this.fragment, compoundButton, z);
    }
}
