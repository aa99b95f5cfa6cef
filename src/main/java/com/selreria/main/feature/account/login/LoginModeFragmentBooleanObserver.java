/*
 * Binds a view model and a LoginModeFragment, then forwards each Boolean change to
 * LoginModeFragment.onLoginBooleanChanged with both.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

public final class LoginModeFragmentBooleanObserver implements Observer {
    public final LoginViewModel model;
    public final LoginModeFragment fragment;

    public LoginModeFragmentBooleanObserver(LoginViewModel loginViewModel, LoginModeFragment loginModeFragment) {
        this.model = loginViewModel;
        this.fragment = loginModeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw Observer delivers Object. Only a Boolean or null passes this cast.
        LoginModeFragment.onLoginBooleanChanged(this.model, this.fragment, (Boolean) obj);
    }
}
