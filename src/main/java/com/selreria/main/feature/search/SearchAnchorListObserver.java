/*
 * Forwards each observed value to SearchAnchorFragment's static anchor-list handler as a raw List,
 * together with the fragment captured at construction.
 */
package com.selreria.main.feature.search;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchAnchorListObserver implements Observer {
    public final SearchAnchorFragment fragment;

    public SearchAnchorListObserver(SearchAnchorFragment searchAnchorFragment) {
        this.fragment = searchAnchorFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SearchAnchorFragment.handleAnchorList(this.fragment, (List) obj);
    }
}
