/*
 * Forwards soft-keyboard editor actions from a text field to CompetitionFragment's static search
 * handler, along with the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.list;

import android.view.KeyEvent;
import android.widget.TextView;

public final class CompetitionFragmentEditorActionListener implements TextView.OnEditorActionListener {
    public final CompetitionFragment fragment;

    public CompetitionFragmentEditorActionListener(CompetitionFragment competitionFragment) {
        this.fragment = competitionFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The handler's boolean is returned unchanged, and true tells the TextView the action was
        // consumed. keyEvent is null when an IME action button fires.
        return CompetitionFragment.onSearchEditorAction(this.fragment, textView, i, keyEvent);
    }
}
