/*
 * Passes the entered PIN from a PinEntryEditText to InputPwdDialogFragment.onPinEntered, along
 * with the fragment captured at construction. The CharSequence is handed on unchanged.
 */
package com.selreria.topup.ui;

import com.alimuzaffar.lib.pin.PinEntryEditText;

public final class InputPwdPinListener
    implements PinEntryEditText.OnPinEnteredListener
{

    @Override
    public final void onPinEntered(CharSequence charsequence)
    {
        InputPwdDialogFragment.onPinEntered(fragment, charsequence);
    }

    public final InputPwdDialogFragment fragment;

    public InputPwdPinListener(InputPwdDialogFragment inputpwddialogfragment)
    {
        fragment = inputpwddialogfragment;
    }
}
