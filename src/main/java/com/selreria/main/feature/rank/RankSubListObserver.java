/*
 * Passes each observed value to RankSubFragment's static list handler as a raw List, together with
 * the fragment captured at construction.
 */
package com.selreria.main.feature.rank;

import androidx.lifecycle.Observer;

import java.util.List;

public final class RankSubListObserver implements Observer {
    public final RankSubFragment fragment;

    public RankSubListObserver(RankSubFragment rankSubFragment) {
        this.fragment = rankSubFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RankSubFragment.handleList(this.fragment, (List) obj);
    }
}
