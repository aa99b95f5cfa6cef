/*
 * Dialog key listener whose single shared INSTANCE passes every key event to
 * BaseShareDialogFragment._lambda$nQ_n_TsL70gB4XTHHmrExkLJQMQ and returns its result, which tells
 * the dialog whether the key was consumed.
 */
package com.selreria.common.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class _$$Lambda$BaseShareDialogFragment$nQ_n_TsL70gB4XTHHmrExkLJQMQ implements DialogInterface.OnKeyListener {
    /**
     * The listener holds no state, so this one instance serves every dialog; the private
     * constructor blocks others.
     */
    public static final _$$Lambda$BaseShareDialogFragment$nQ_n_TsL70gB4XTHHmrExkLJQMQ INSTANCE = new _$$Lambda$BaseShareDialogFragment$nQ_n_TsL70gB4XTHHmrExkLJQMQ();

    private _$$Lambda$BaseShareDialogFragment$nQ_n_TsL70gB4XTHHmrExkLJQMQ() {
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return BaseShareDialogFragment._lambda$nQ_n_TsL70gB4XTHHmrExkLJQMQ(dialogInterface, i, keyEvent);
    }
}
