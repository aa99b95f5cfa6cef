/*
 * Defers handling of one websocket event: event and fragment are captured now, and
 * LiveBetsFragment.WsMessageListener's static handler processes them whenever this Runnable is
 * run.
 */
package com.selreria.game.feature.game.bet.v;

import com.selreria.game.bean.bet.BetWSEvent;

public final class LiveBetsFragmentWsEventRunnable implements Runnable {
    public final BetWSEvent event;
    public final LiveBetsFragment fragment;

   public LiveBetsFragmentWsEventRunnable(BetWSEvent event, LiveBetsFragment fragment) {
      this.event = event;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      BetWSEvent event = this.event;
      LiveBetsFragment fragment = this.fragment;
      LiveBetsFragment.WsMessageListener.handleEvent(event, fragment);
   }
}
