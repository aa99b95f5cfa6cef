/*
 * Forwards each observed BetGameInfo to BetsMainActivity's static game-info handler for the stored
 * activity.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetGameInfo;

public final class BetsMainActivityGameInfoObserver implements Observer {
   public final BetsMainActivity activity;

   public BetsMainActivityGameInfoObserver(BetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      // The raw Observer type makes this cast necessary; a value of another type throws
      // ClassCastException, while null is passed on.
      BetGameInfo info = (BetGameInfo) o;
      BetsMainActivity activity = this.activity;
      BetsMainActivity.handleGameInfoChanged(activity, info);
   }
}
