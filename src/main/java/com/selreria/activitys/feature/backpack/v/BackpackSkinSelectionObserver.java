/*
 * Passes each observed Integer to BackpackSkinFragment.handleSkinSelection along with the stored
 * fragment.
 */
package com.selreria.activitys.feature.backpack.v;

import androidx.lifecycle.Observer;

public final class BackpackSkinSelectionObserver implements Observer {
    public final BackpackSkinFragment fragment;

    public BackpackSkinSelectionObserver(BackpackSkinFragment backpackSkinFragment) {
        this.fragment = backpackSkinFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value passes the cast as null, while a value that is not an Integer throws
        // ClassCastException.
        BackpackSkinFragment.handleSkinSelection(this.fragment, (Integer) obj);
    }
}
