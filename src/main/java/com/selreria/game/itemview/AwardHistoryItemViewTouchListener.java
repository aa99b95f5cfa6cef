/*
 * Routes touch events for an award history row to AwardHistoryItemView.onItemTouch with the row's
 * holder; the boolean it returns is passed straight back, so that method decides whether Android
 * treats the touch as consumed.
 */
package com.selreria.game.itemview;

import android.view.MotionEvent;
import android.view.View;

public final class AwardHistoryItemViewTouchListener implements View.OnTouchListener {
    public final AwardHistoryItemView.ViewHolder holder;

    public AwardHistoryItemViewTouchListener(AwardHistoryItemView.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return AwardHistoryItemView.onItemTouch(this.holder, view, motionEvent);
    }
}
