/*
 * Handles a click on a hang bet row: the bet item data, its row view and the owning delegate are
 * captured when the listener is made and handed, with the clicked view, to the static
 * HangItemViewDelegate.onHangItemClick.
 */
package com.selreria.game.itemview.bet.betting.items;

import android.view.View;

import com.selreria.game.bean.bet.BetItemInfo;

public final class HangItemViewDelegateClickListener implements View.OnClickListener {
    public final BetItemInfo betItemInfo;
    public final View itemView;
    public final HangItemViewDelegate delegate;

    public HangItemViewDelegateClickListener(BetItemInfo betItemInfo, View view, HangItemViewDelegate hangItemViewDelegate) {
        this.betItemInfo = betItemInfo;
        this.itemView = view;
        this.delegate = hangItemViewDelegate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HangItemViewDelegate.onHangItemClick(this.betItemInfo, this.itemView, this.delegate, view);
    }
}
