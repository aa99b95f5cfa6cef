/*
 * Turns a click on a coin entry into a call to the CoinItemView's onItemClicked callback, passing
 * the coin and the flag captured when the listener was made.
 */
package com.selreria.game.itemview;

import android.view.View;

import com.selreria.common.data.entitys.game.OrderSetting;

public final class CoinItemViewClickListener implements View.OnClickListener {
    public final CoinItemView coinItemView;
    public final OrderSetting.SelectableCoin selectableCoin;
    public final boolean flag;

    public CoinItemViewClickListener(CoinItemView coinItemView, OrderSetting.SelectableCoin selectableCoin, boolean z) {
        this.coinItemView = coinItemView;
        this.selectableCoin = selectableCoin;
        this.flag = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The callback is fetched at click time, not at construction, so a callback set on the
        // view after this listener was created still receives the click.
        this.coinItemView.getOnItemClicked().invoke(this.selectableCoin, this.flag);
    }
}
