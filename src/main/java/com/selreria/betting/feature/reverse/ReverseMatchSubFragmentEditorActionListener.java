/*
 * Handles IME actions on a TextView by delegating to ReverseMatchSubFragment.handleEditorAction,
 * with the captured fragment, the view, the action id and the key event.
 */
package com.selreria.betting.feature.reverse;

import android.view.KeyEvent;
import android.widget.TextView;

public final class ReverseMatchSubFragmentEditorActionListener implements TextView.OnEditorActionListener {
    public final ReverseMatchSubFragment fragment;

    public ReverseMatchSubFragmentEditorActionListener(ReverseMatchSubFragment reverseMatchSubFragment) {
        this.fragment = reverseMatchSubFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true tells the TextView the action was consumed.
        return ReverseMatchSubFragment.handleEditorAction(this.fragment, textView, i, keyEvent);
    }
}
