/*
 * Forwards each status change to LoginActivity.onLoginStatusChanged for the activity bound at
 * construction.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

public final class LoginActivityStatusObserver implements Observer {
    public final LoginActivity activity;

    public LoginActivityStatusObserver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only an Integer or null passes this cast. Any other type throws ClassCastException.
        LoginActivity.onLoginStatusChanged(this.activity, (Integer) obj);
    }
}
