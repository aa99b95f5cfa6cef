/*
 * Routes TextView editor actions, with their action id and key event, to SearchAnchorFragment's
 * static handler; its boolean result tells the TextView whether the action was consumed.
 */
package com.selreria.main.feature.search;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchAnchorEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchAnchorFragment fragment;

    public SearchAnchorEditorActionListener(SearchAnchorFragment searchAnchorFragment) {
        this.fragment = searchAnchorFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return SearchAnchorFragment.handleEditorAction(this.fragment, textView, i, keyEvent);
    }
}
