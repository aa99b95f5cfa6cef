/*
 * Hands each observed skin list to BackpackSkinFragment.handleSkinList with the fragment fixed at
 * construction; it is one of three observers in this package that route into that fragment class.
 */
package com.selreria.activitys.feature.backpack.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BackpackSkinListObserver implements Observer {
    public final BackpackSkinFragment fragment;

    public BackpackSkinListObserver(BackpackSkinFragment backpackSkinFragment) {
        this.fragment = backpackSkinFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BackpackSkinFragment.handleSkinList(this.fragment, (List) obj);
    }
}
