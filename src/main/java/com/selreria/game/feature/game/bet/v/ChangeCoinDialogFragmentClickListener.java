/*
 * Forwards view clicks to ChangeCoinDialogFragment's static handleActivityCreatedClick, with the
 * fragment captured at construction and the clicked view.
 */
package com.selreria.game.feature.game.bet.v;

import android.view.View;

public final class ChangeCoinDialogFragmentClickListener implements View.OnClickListener {
   public final ChangeCoinDialogFragment fragment;

   public ChangeCoinDialogFragmentClickListener(ChangeCoinDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      ChangeCoinDialogFragment fragment = this.fragment;
      ChangeCoinDialogFragment.handleActivityCreatedClick(fragment, view);
   }
}
