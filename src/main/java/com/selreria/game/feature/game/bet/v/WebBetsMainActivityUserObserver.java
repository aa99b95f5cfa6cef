/*
 * Forwards each observed User to WebBetsMainActivity's static user handler; a non-User value fails
 * the cast with ClassCastException before the handler is reached.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class WebBetsMainActivityUserObserver implements Observer {
public final WebBetsMainActivity activity;

   public WebBetsMainActivityUserObserver(WebBetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      User user = (User) o;
      WebBetsMainActivity activity = this.activity;
      WebBetsMainActivity.handleUserChanged(activity, user);
   }
}
