/*
 * Handles a click on a ToTo bet row: the bet item data, the row view and the owning delegate,
 * fixed when the listener is created, are handed with the clicked view to the static
 * ToToBettingItemViewDelegate.onToToItemClick, which receives all click handling.
 */
package com.selreria.game.itemview.bet.betting.items;

import android.view.View;

import com.selreria.game.bean.bet.BetItemInfo;

public final class ToToBettingItemViewDelegateClickListener implements View.OnClickListener {
    public final BetItemInfo betItemInfo;
    public final View itemView;
    public final ToToBettingItemViewDelegate delegate;

    public ToToBettingItemViewDelegateClickListener(BetItemInfo betItemInfo, View view, ToToBettingItemViewDelegate toToBettingItemViewDelegate) {
        this.betItemInfo = betItemInfo;
        this.itemView = view;
        this.delegate = toToBettingItemViewDelegate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToToBettingItemViewDelegate.onToToItemClick(this.betItemInfo, this.itemView, this.delegate, view);
    }
}
