/*
 * Binds a LoginModeFragment and its view model, then forwards each LoginCodeBean change to
 * LoginModeFragment.onLoginCodeChanged with both.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.LoginCodeBean;

public final class LoginModeFragmentLoginCodeObserver implements Observer {
    public final LoginModeFragment fragment;
    public final LoginViewModel model;

    public LoginModeFragmentLoginCodeObserver(LoginModeFragment loginModeFragment, LoginViewModel loginViewModel) {
        this.fragment = loginModeFragment;
        this.model = loginViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // The fragment comes first, then the model, matching the constructor. A value other than
        // LoginCodeBean or null throws ClassCastException.
        LoginModeFragment.onLoginCodeChanged(this.fragment, this.model, (LoginCodeBean) obj);
    }
}
