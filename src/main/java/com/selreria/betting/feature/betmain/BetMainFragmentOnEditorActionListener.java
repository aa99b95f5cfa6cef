/*
 * Routes TextView editor actions to BetMainFragment.onEditorAction, passing the stored fragment,
 * the view, the action id and the key event, which may be null.
 */
package com.selreria.betting.feature.betmain;

import android.view.KeyEvent;
import android.widget.TextView;

public final class BetMainFragmentOnEditorActionListener implements TextView.OnEditorActionListener {
    public final BetMainFragment fragment;

    public BetMainFragmentOnEditorActionListener(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The handler's boolean comes straight back; true tells the TextView the action was
        // handled.
        return BetMainFragment.onEditorAction(this.fragment, textView, i, keyEvent);
    }
}
