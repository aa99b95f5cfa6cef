/*
 * Handles a click on a bet option: the listener carries the bet item data, its BetItemView and the
 * owning delegate, and on click passes all three, plus the view Android reports as clicked, to the
 * static BettingItemViewDelegate.onBetItemClick. Since the values are captured when the listener
 * is built, the click reports the bet item this listener was created with.
 */
package com.selreria.game.itemview.bet.betting;

import android.view.View;

import com.selreria.game.bean.bet.BetItemInfo;
import com.selreria.game.itemview.bet.betting.items.BetItemView;

public final class BettingItemViewDelegateClickListener implements View.OnClickListener {
    public final BetItemInfo betItemInfo;
    public final BetItemView betItemView;
    public final BettingItemViewDelegate delegate;

    public BettingItemViewDelegateClickListener(BetItemInfo betItemInfo, BetItemView betItemView, BettingItemViewDelegate bettingItemViewDelegate) {
        this.betItemInfo = betItemInfo;
        this.betItemView = betItemView;
        this.delegate = bettingItemViewDelegate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BettingItemViewDelegate.onBetItemClick(this.betItemInfo, this.betItemView, this.delegate, view);
    }
}
