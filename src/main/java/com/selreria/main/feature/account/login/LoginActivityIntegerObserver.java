/*
 * Binds a view model and an activity, then forwards each Integer change to
 * LoginActivity.onLoginIntegerChanged.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

public final class LoginActivityIntegerObserver implements Observer {
    public final LoginViewModel model;
    public final LoginActivity activity;

    public LoginActivityIntegerObserver(LoginViewModel loginViewModel, LoginActivity loginActivity) {
        this.model = loginViewModel;
        this.activity = loginActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Model comes before activity here, in the reverse order of the frag-bean observer. A
        // value that is not an Integer fails the cast.
        LoginActivity.onLoginIntegerChanged(this.model, this.activity, (Integer) obj);
    }
}
