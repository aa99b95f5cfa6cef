/*
 * Delivers each User emitted by an observed LiveData to ReverseAllFragment.onUserChanged, together
 * with the fragment held from construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class ReverseAllFragmentUserObserver implements Observer {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentUserObserver(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes this cast untouched.
        ReverseAllFragment.onUserChanged(this.fragment, (User) obj);
    }
}
