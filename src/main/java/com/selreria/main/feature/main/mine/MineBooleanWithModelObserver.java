/*
 * Forwards each observed Boolean to MineFragment's static handler, together with the fragment and
 * view model captured at construction, so the handler can act on both.
 */
package com.selreria.main.feature.main.mine;

import androidx.lifecycle.Observer;

public final class MineBooleanWithModelObserver implements Observer {
    public final MineFragment fragment;
    public final MineViewModel model;

    public MineBooleanWithModelObserver(MineFragment fragment, MineViewModel mineViewModel) {
        this.fragment = fragment;
        this.model = mineViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        MineFragment.handleBooleanWithModel(this.fragment, this.model, (Boolean) obj);
    }
}
