/*
 * Pairs an ItemAdapter with its ChangeCoinDialogFragment and, on each click, passes both plus the
 * clicked view to the fragment's static handleItemAdapterClick.
 */
package com.selreria.game.feature.game.bet.v;

import android.view.View;

public final class ChangeCoinDialogAdapterClickListener implements View.OnClickListener {
public final ChangeCoinDialogFragment.ItemAdapter adapter;
public final ChangeCoinDialogFragment fragment;

   public ChangeCoinDialogAdapterClickListener(ChangeCoinDialogFragment.ItemAdapter adapter, ChangeCoinDialogFragment fragment) {
      this.adapter = adapter;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      ChangeCoinDialogFragment.ItemAdapter adapter = this.adapter;
      ChangeCoinDialogFragment fragment = this.fragment;
      // Arguments go adapter, fragment, view, the same order in which they were captured.
      ChangeCoinDialogFragment.handleItemAdapterClick(adapter, fragment, view);
   }
}
