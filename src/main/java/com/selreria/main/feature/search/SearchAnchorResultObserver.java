/*
 * Forwards each observed list to SearchAnchorFragment's static search-results handler, an entry
 * point separate from the anchor-list handler, with the fragment captured at construction.
 */
package com.selreria.main.feature.search;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchAnchorResultObserver implements Observer {
    public final SearchAnchorFragment fragment;

    public SearchAnchorResultObserver(SearchAnchorFragment searchAnchorFragment) {
        this.fragment = searchAnchorFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SearchAnchorFragment.handleSearchResults(this.fragment, (List) obj);
    }
}
