/*
 * Routes IME editor actions from a TextView to SearchGameFragment.handleEditorAction, passing the
 * view, action id and key event unchanged.
 */
package com.selreria.betting.feature.gamecenter;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchGameEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchGameFragment fragment;

    public SearchGameEditorActionListener(SearchGameFragment searchGameFragment) {
        this.fragment = searchGameFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The handler's boolean is returned as is: true tells the TextView the action was
        // consumed, and false lets default handling go ahead.
        return SearchGameFragment.handleEditorAction(this.fragment, textView, i, keyEvent);
    }
}
