/*
 * Relays each emitted ActiveItem to the static ActiveListFragment.onActiveItemChanged, paired with
 * the fragment captured at construction.
 */
package com.selreria.activitys.feature.activitys.active;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.active.ActiveItem;

public final class ActiveItemObserver implements Observer {
    public final ActiveListFragment fragment;

    public ActiveItemObserver(ActiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of any other type fails this cast with ClassCastException, while null passes
        // through.
        ActiveListFragment.onActiveItemChanged(this.fragment, (ActiveItem) obj);
    }
}
