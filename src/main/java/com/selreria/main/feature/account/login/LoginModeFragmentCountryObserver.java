/*
 * Forwards each Country change to LoginModeFragment.onCountrySelected for the fragment bound at
 * construction.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

import com.sahooz.bean.Country;

public final class LoginModeFragmentCountryObserver implements Observer {
    public final LoginModeFragment fragment;

    public LoginModeFragmentCountryObserver(LoginModeFragment loginModeFragment) {
        this.fragment = loginModeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value must be a Country or null. Any other type throws ClassCastException at this
        // cast.
        LoginModeFragment.onCountrySelected(this.fragment, (Country) obj);
    }
}
