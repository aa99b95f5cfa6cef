/*
 * Passes each completed PIN entry to VerifyCodeFragment.onPinEntered for the fragment bound at
 * construction.
 */
package com.selreria.main.feature.account.login;

import com.alimuzaffar.lib.pin.PinEntryEditText;

public final class VerifyCodePinListener implements PinEntryEditText.OnPinEnteredListener {
    public final VerifyCodeFragment fragment;

    public VerifyCodePinListener(VerifyCodeFragment verifyCodeFragment) {
        this.fragment = verifyCodeFragment;
    }

    @Override
    public final void onPinEntered(CharSequence charSequence) {
        // The entered characters go through as the CharSequence the PIN field delivered, without
        // conversion to String or trimming.
        VerifyCodeFragment.onPinEntered(this.fragment, charSequence);
    }
}
