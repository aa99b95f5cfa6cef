/*
 * Forwards each LoginCodeBean change to VerifyCodeFragment.onLoginCodeChanged for the fragment
 * bound at construction.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.LoginCodeBean;

public final class VerifyCodeFragmentLoginCodeObserver implements Observer {
    public final VerifyCodeFragment fragment;

    public VerifyCodeFragmentLoginCodeObserver(VerifyCodeFragment verifyCodeFragment) {
        this.fragment = verifyCodeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only a LoginCodeBean or null passes this cast. Any other type throws ClassCastException.
        VerifyCodeFragment.onLoginCodeChanged(this.fragment, (LoginCodeBean) obj);
    }
}
