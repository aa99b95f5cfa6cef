/*
 * Ties one game class entry to its row: on click, the item view, the bean and the holder captured
 * when the listener was made are passed, with the clicked view, to the static
 * GameClassItemView.onBindViewClick. A listener made per bind keeps each bean paired with the
 * holder it was created with.
 */
package com.selreria.game.itemview;

import android.view.View;

import com.selreria.game.bean.GameClassBean;

public final class GameClassItemViewClickListener implements View.OnClickListener {
    public final GameClassItemView gameClassItemView;
    public final GameClassBean gameClassBean;
    public final GameClassItemView.ViewHolder holder;

    public GameClassItemViewClickListener(GameClassItemView gameClassItemView, GameClassBean gameClassBean, GameClassItemView.ViewHolder viewHolder) {
        this.gameClassItemView = gameClassItemView;
        this.gameClassBean = gameClassBean;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameClassItemView.onBindViewClick(this.gameClassItemView, this.gameClassBean, this.holder, view);
    }
}
