/*
 * Forwards editor actions from a TextView to SendMsgDialogFragment.onEditorActionHandle and
 * returns its result. Under the listener contract, true marks the action handled, and the KeyEvent
 * is null when an IME action triggers the call.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SendMsgEditorActionListener implements TextView.OnEditorActionListener {
    public final SendMsgDialogFragment fragment;

    public SendMsgEditorActionListener(SendMsgDialogFragment sendMsgDialogFragment) {
        this.fragment = sendMsgDialogFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return SendMsgDialogFragment.onEditorActionHandle(this.fragment, textView, i, keyEvent);
    }
}
