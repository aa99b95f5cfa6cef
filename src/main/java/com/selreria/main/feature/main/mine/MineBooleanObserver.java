/*
 * Forwards each Boolean change it observes to MineFragment's static handler, passing along the
 * fragment it was built with.
 */
package com.selreria.main.feature.main.mine;

import androidx.lifecycle.Observer;

public final class MineBooleanObserver implements Observer {
    public final MineFragment fragment;

    public MineBooleanObserver(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MineFragment.handleBoolean(this.fragment, (Boolean) obj);
    }
}
