/*
 * Forwards each observed BetGameInfo to LiveBetsFragment's static game-info handler along with the
 * fragment saved at construction; a value of another type throws ClassCastException at the cast.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetGameInfo;

public final class LiveBetsFragmentGameInfoObserver implements Observer {
public final LiveBetsFragment fragment;

   public LiveBetsFragmentGameInfoObserver(LiveBetsFragment fragment) {
      int i = 6 ^ 0;

      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      BetGameInfo betgameinfo = (BetGameInfo) o;
      LiveBetsFragment fragment1 = fragment;
      LiveBetsFragment.handleGameInfoChanged(fragment1, betgameinfo);
   }
}
