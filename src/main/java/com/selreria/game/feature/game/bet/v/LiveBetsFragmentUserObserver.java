/*
 * Passes each observed User to LiveBetsFragment's static user handler; the cast from the raw
 * Observer type throws ClassCastException for any non-User value.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class LiveBetsFragmentUserObserver implements Observer {
public final LiveBetsFragment fragment;

   public LiveBetsFragmentUserObserver(LiveBetsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      User user = (User) o;
      LiveBetsFragment fragment = this.fragment;
      LiveBetsFragment.handleUserChanged(fragment, user);
   }
}
