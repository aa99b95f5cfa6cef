/*
 * Forwards each observed String to WebBetsMainActivity's static handleTextChanged, a separate path
 * from handleStringChanged, for the activity captured at construction.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

public final class WebBetsMainActivityTextObserver implements Observer {
public final WebBetsMainActivity activity;

   public WebBetsMainActivityTextObserver(WebBetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      String s = (String) o;
      WebBetsMainActivity activity = this.activity;
      WebBetsMainActivity.handleTextChanged(activity, s);
   }
}
