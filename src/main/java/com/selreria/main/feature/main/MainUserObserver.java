package com.selreria.main.feature.main;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

/**
 * Observer that casts each emitted value to User and passes it to
 * BaseMainFragment.onMainUserChanged together with the MainViewModel and fragment held since
 * construction.
 */
public final class MainUserObserver implements Observer {
    public final BaseMainFragment fragment;
    public final MainViewModel model;

    /**
     * The constructor takes the model before the fragment, and the handler call keeps that
     * model-then-fragment order.
     */
    public MainUserObserver(MainViewModel mainViewModel, BaseMainFragment baseMainFragment) {
        super();
        this.model = mainViewModel;
        this.fragment = baseMainFragment;
    }

    @Override
    public final void onChanged(Object object) {
        BaseMainFragment.onMainUserChanged(this.model, this.fragment, (User) object);
    }
}
