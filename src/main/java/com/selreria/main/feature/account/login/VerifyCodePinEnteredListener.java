/*
 * Passes each completed PIN entry to VerifyCodeFragment.onPhonePinEntered for the bound fragment.
 */
package com.selreria.main.feature.account.login;

import com.alimuzaffar.lib.pin.PinEntryEditText;

public final class VerifyCodePinEnteredListener implements PinEntryEditText.OnPinEnteredListener {
    public final VerifyCodeFragment fragment;

    public VerifyCodePinEnteredListener(VerifyCodeFragment verifyCodeFragment) {
        this.fragment = verifyCodeFragment;
    }

    @Override
    public final void onPinEntered(CharSequence charSequence) {
        // VerifyCodePinListener implements the same interface but calls onPinEntered, so the class
        // registered decides which handler runs.
        VerifyCodeFragment.onPhonePinEntered(this.fragment, charSequence);
    }
}
