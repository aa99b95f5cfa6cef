/*
 * Editor-action listener tied to one InviteSearchActivity. It passes each keyboard action, with
 * its text view, action id and a key event that may be null, to
 * InviteSearchActivity.onSearchEditorAction and returns that method's consumed flag.
 */
package com.selreria.main.feature.invite;

import android.view.KeyEvent;
import android.widget.TextView;

public final class InviteSearchEditorActionListener implements TextView.OnEditorActionListener {
    public final InviteSearchActivity activity;

    public InviteSearchEditorActionListener(InviteSearchActivity inviteSearchActivity) {
        super();
        this.activity = inviteSearchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return InviteSearchActivity.onSearchEditorAction(this.activity, textView, actionId, keyEvent);
    }
}
