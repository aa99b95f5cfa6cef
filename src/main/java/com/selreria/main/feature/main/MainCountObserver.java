/*
 * Observer that casts each emitted value to Integer and passes it, with the held BaseMainFragment,
 * to BaseMainFragment.onMainCountChanged.
 */
package com.selreria.main.feature.main;

import androidx.lifecycle.Observer;

public final class MainCountObserver implements Observer {
    public final BaseMainFragment fragment;

    public MainCountObserver(BaseMainFragment baseMainFragment) {
        super();
        this.fragment = baseMainFragment;
    }

    @Override
    public final void onChanged(Object object) {
        BaseMainFragment.onMainCountChanged(this.fragment, (Integer) object);
    }
}
