/*
 * Hands each MatchAllBean emitted by a LiveData to BetMatchDialog.onMatchChanged, together with
 * the dialog and BetAllViewModel fixed at construction. A value of another type fails the cast.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.net.MatchAllBean;

public final class BetMatchDialogOnMatchChangedObserver implements Observer {
    public final BetMatchDialog dialog;
    public final BetAllViewModel model;

    public BetMatchDialogOnMatchChangedObserver(BetMatchDialog dialog, BetAllViewModel model) {
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        BetMatchDialog.onMatchChanged(this.dialog, this.model, (MatchAllBean) obj);
    }
}
