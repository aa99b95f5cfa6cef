/*
 * Relays each observed game list to SearchGameFragment.handleGameList with the stored fragment; a
 * value that is not a List throws ClassCastException at the cast.
 */
package com.selreria.betting.feature.gamecenter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchGameListObserver implements Observer {
    public final SearchGameFragment fragment;

    public SearchGameListObserver(SearchGameFragment searchGameFragment) {
        this.fragment = searchGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SearchGameFragment.handleGameList(this.fragment, (List) obj);
    }
}
