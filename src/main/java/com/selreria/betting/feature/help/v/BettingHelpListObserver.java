/*
 * Relays each observed help list to BettingHelpActivity.handleHelpList with the activity captured
 * at construction; a value that is not a List throws ClassCastException.
 */
package com.selreria.betting.feature.help.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BettingHelpListObserver implements Observer {
    public final BettingHelpActivity activity;

    public BettingHelpListObserver(BettingHelpActivity bettingHelpActivity) {
        this.activity = bettingHelpActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        BettingHelpActivity.handleHelpList(this.activity, (List) obj);
    }
}
