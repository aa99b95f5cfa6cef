/*
 * Forwards each Integer change to LoginModeFragment.onModeChanged for the fragment bound at
 * construction.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

public final class LoginModeFragmentIntegerObserver implements Observer {
    public final LoginModeFragment fragment;

    public LoginModeFragmentIntegerObserver(LoginModeFragment loginModeFragment) {
        this.fragment = loginModeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only an Integer or null passes this cast. Any other type throws ClassCastException.
        LoginModeFragment.onModeChanged(this.fragment, (Integer) obj);
    }
}
