/*
 * Forwards each Integer change to VerifyCodeFragment.onCodeStateChanged for the fragment bound at
 * construction.
 */
package com.selreria.main.feature.account.login;

import androidx.lifecycle.Observer;

public final class VerifyCodeFragmentIntegerObserver implements Observer {
    public final VerifyCodeFragment fragment;

    public VerifyCodeFragmentIntegerObserver(VerifyCodeFragment verifyCodeFragment) {
        this.fragment = verifyCodeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only an Integer or null passes this cast. Any other type throws ClassCastException.
        VerifyCodeFragment.onCodeStateChanged(this.fragment, (Integer) obj);
    }
}
