/*
 * Forwards each observed OddsFormat to HandicapTypeDialogFragment.handleOddsFormat with the dialog
 * fragment captured at construction.
 */
package com.selreria.betting.dialog;

import androidx.lifecycle.Observer;

import com.selreria.betting.enums.OddsFormat;

public final class HandicapTypeDialogFragmentObserver implements Observer {
    public final HandicapTypeDialogFragment fragment;

    public HandicapTypeDialogFragmentObserver(HandicapTypeDialogFragment handicapTypeDialogFragment) {
        this.fragment = handicapTypeDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Null passes through the cast unchanged; any other type throws ClassCastException before
        // the handler runs.
        HandicapTypeDialogFragment.handleOddsFormat(this.fragment, (OddsFormat) obj);
    }
}
