/*
 * Forwards each observed User to BetsMainActivity's static user handler, casting from the raw
 * Observer type, so a non-User value throws ClassCastException before the handler runs.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class BetsMainActivityUserObserver implements Observer {
   public final BetsMainActivity activity;

   public BetsMainActivityUserObserver(BetsMainActivity activity) {
   this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      User user = (User) o;
      BetsMainActivity activity = this.activity;
      BetsMainActivity.handleUserChanged(activity, user);
   }
}
