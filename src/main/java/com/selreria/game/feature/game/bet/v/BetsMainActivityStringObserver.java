/*
 * Forwards each observed String to BetsMainActivity's static string handler for the activity
 * supplied at construction; null values pass through the cast unchanged.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

public final class BetsMainActivityStringObserver implements Observer {
   public final BetsMainActivity activity;

   public BetsMainActivityStringObserver(BetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged(Object o) {
      String s = (String) o;
      BetsMainActivity activity = this.activity;
      BetsMainActivity.handleStringChanged(activity, s);
   }
}
