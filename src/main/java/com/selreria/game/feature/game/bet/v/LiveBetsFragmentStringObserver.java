/*
 * Passes each observed String to LiveBetsFragment's static string handler for the fragment
 * captured at construction; null values reach the handler unchanged.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

public final class LiveBetsFragmentStringObserver implements Observer {
public final LiveBetsFragment fragment;

   public LiveBetsFragmentStringObserver(LiveBetsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      String s = (String) o;
      LiveBetsFragment fragment = this.fragment;
      LiveBetsFragment.handleStringChanged(fragment, s);
   }
}
