/*
 * Captures one socket event and its target fragment so that BetConfirmFragment.BetSocketListener's
 * static handler processes the event later, whenever this Runnable is run by whatever receives it.
 */
package com.selreria.game.feature.game.bet.v;

import com.selreria.game.bean.bet.BetWSEvent;

public final class BetConfirmSocketEventRunnable implements Runnable {
    public final BetWSEvent event;
    public final BetConfirmFragment fragment;

   public BetConfirmSocketEventRunnable(BetWSEvent event, BetConfirmFragment fragment) {
      this.event = event;
      int i = 4 & 2;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      BetWSEvent event = this.event;
      BetConfirmFragment fragment = this.fragment;
      BetConfirmFragment.BetSocketListener.handleEvent(event, fragment);
   }
}
