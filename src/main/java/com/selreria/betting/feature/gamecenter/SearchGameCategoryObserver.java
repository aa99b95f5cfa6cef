/*
 * Relays each observed category list to SearchGameFragment.handleGameCategories; sibling adapters
 * in this package route list, refresh and editor events to the same fragment class.
 */
package com.selreria.betting.feature.gamecenter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchGameCategoryObserver implements Observer {
    public final SearchGameFragment fragment;

    public SearchGameCategoryObserver(SearchGameFragment searchGameFragment) {
        this.fragment = searchGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SearchGameFragment.handleGameCategories(this.fragment, (List) obj);
    }
}
