/*
 * Forwards each observed String to WebBetsMainActivity's static string handler for the activity
 * stored at construction; null passes through the cast unchanged.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

public final class WebBetsMainActivityStringObserver implements Observer {
public final WebBetsMainActivity activity;

   public WebBetsMainActivityStringObserver(WebBetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      String s = (String) o;
      WebBetsMainActivity activity = this.activity;
      WebBetsMainActivity.handleStringChanged(activity, s);
   }
}
