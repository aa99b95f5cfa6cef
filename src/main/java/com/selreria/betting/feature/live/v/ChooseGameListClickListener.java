/*
 * Forwards clicks on any view this listener is attached to into
 * ChooseGameListFragment.handleClick, passing the clicked view so one listener can serve several
 * views.
 */
package com.selreria.betting.feature.live.v;

import android.view.View;

public final class ChooseGameListClickListener implements View.OnClickListener {
    public final ChooseGameListFragment fragment;

    public ChooseGameListClickListener(ChooseGameListFragment chooseGameListFragment) {
        this.fragment = chooseGameListFragment;
    }

    @Override
    public final void onClick(View view) {
        ChooseGameListFragment.handleClick(this.fragment, view);
    }
}
