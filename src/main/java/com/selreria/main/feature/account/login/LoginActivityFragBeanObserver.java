/*
 * Binds an activity and a view model at construction, then forwards each LiveData change to
 * LoginActivity.onLoginFragBeanChanged along with both.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.LoginFragBean;

public final class LoginActivityFragBeanObserver implements Observer {
    public final LoginActivity activity;
    public final LoginViewModel model;

    public LoginActivityFragBeanObserver(LoginActivity loginActivity, LoginViewModel loginViewModel) {
        this.activity = loginActivity;
        this.model = loginViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw Observer delivers Object, so a value other than LoginFragBean throws
        // ClassCastException here, while null passes the cast unchanged.
        LoginActivity.onLoginFragBeanChanged(this.activity, this.model, (LoginFragBean) obj);
    }
}
