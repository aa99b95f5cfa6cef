/*
 * Binds one adapter row's click to its data: the adapter, row position, coin value and fragment
 * are fixed when the listener is built, then handed with the clicked view to ItemAdapter's static
 * handleBindClick.
 */
package com.selreria.game.feature.game.bet.v;

import android.view.View;

public final class ChangeCoinDialogItemAdapterClickListener implements View.OnClickListener {
    public final ChangeCoinDialogFragment.ItemAdapter adapter;
    /**
     * Captured at creation, so it is the row's index when this listener was made, not at click
     * time if rows later move.
     */
    public final int position;
    /**
     * Boxed Long that may be null; it is passed on without unboxing.
     */
    public final Long coin;
    public final ChangeCoinDialogFragment fragment;

   public ChangeCoinDialogItemAdapterClickListener(ChangeCoinDialogFragment.ItemAdapter adapter, int position, Long coin, ChangeCoinDialogFragment fragment) {
      this.adapter = adapter;
      this.position = position;
      this.coin = coin;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      ChangeCoinDialogFragment.ItemAdapter adapter = this.adapter;
      int i = this.position;
      Long coin = this.coin;
      ChangeCoinDialogFragment fragment = this.fragment;
      ChangeCoinDialogFragment.ItemAdapter.handleBindClick(adapter, i, coin, fragment, view);
   }
}
