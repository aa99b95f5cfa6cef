/*
 * Hands each User emitted by a LiveData to BetMainFragment.onUserChanged, along with the fragment
 * stored at construction. A null emission reaches the handler as a null User.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class BetMainFragmentOnUserChangedObserver implements Observer {
    public final BetMainFragment fragment;

    public BetMainFragmentOnUserChangedObserver(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onUserChanged(this.fragment, (User) obj);
    }
}
