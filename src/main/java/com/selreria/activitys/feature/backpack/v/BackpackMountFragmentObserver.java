/*
 * Relays each value this observer receives into BackpackMountFragment.handleMountList, passing the
 * fragment captured at construction first; a value that is not a List throws ClassCastException at
 * the cast.
 */
package com.selreria.activitys.feature.backpack.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BackpackMountFragmentObserver implements Observer {
    public final BackpackMountFragment fragment;

    public BackpackMountFragmentObserver(BackpackMountFragment backpackMountFragment) {
        this.fragment = backpackMountFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BackpackMountFragment.handleMountList(this.fragment, (List) obj);
    }
}
