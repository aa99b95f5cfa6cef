/*
 * Hands each observed String value to BetConfirmFragment's static string handler for the fragment
 * given at construction.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

public final class BetConfirmFragmentStringObserver implements Observer {
   public final BetConfirmFragment fragment;

   public BetConfirmFragmentStringObserver(BetConfirmFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      // A non-String value fails this cast with ClassCastException, while null passes through to
      // the handler.
      String s = (String) o;
      BetConfirmFragment.handleStringChanged(this.fragment, s);
      int i = 7 | 2;
   }
}
