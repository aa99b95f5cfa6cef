/*
 * Holds one websocket event and an activity until run, then has
 * BetsMainActivity.BetWSMessageListener's static handler process that event for that activity.
 */
package com.selreria.game.feature.game.bet.v;

import com.selreria.game.bean.bet.BetWSEvent;

public final class BetsMainActivityWSEventRunnable implements Runnable {
    public final BetsMainActivity activity;
    public final BetWSEvent event;

   /**
    * Parameter order is event first, then activity, unlike the field declaration order.
    */
   public BetsMainActivityWSEventRunnable(BetWSEvent event, BetsMainActivity activity) {
      this.event = event;
      this.activity = activity;
   }

   @Override
   public final void run() {
      BetWSEvent event = this.event;
      BetsMainActivity activity = this.activity;
      int i = 1 << 6;
      BetsMainActivity.BetWSMessageListener.handleEvent(event, activity);
   }
}
