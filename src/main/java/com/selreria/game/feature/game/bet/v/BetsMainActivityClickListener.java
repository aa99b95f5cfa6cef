/*
 * Routes view clicks to BetsMainActivity's static handleInitViewClick, passing the activity stored
 * at construction and the clicked view.
 */
package com.selreria.game.feature.game.bet.v;

import android.view.View;

public final class BetsMainActivityClickListener implements View.OnClickListener {
   public final BetsMainActivity activity;

   public BetsMainActivityClickListener(BetsMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BetsMainActivity activity = this.activity;
      BetsMainActivity.handleInitViewClick(activity, view);
   }
}
