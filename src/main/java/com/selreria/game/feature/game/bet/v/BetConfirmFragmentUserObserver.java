/*
 * Observes User values and passes each one, cast from the raw Observer type, to
 * BetConfirmFragment's static user handler along with the fragment captured at construction.
 */
package com.selreria.game.feature.game.bet.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class BetConfirmFragmentUserObserver implements Observer {
   public final BetConfirmFragment fragment;

   public BetConfirmFragmentUserObserver(BetConfirmFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      User user = (User) o;
      BetConfirmFragment fragment = this.fragment;
      BetConfirmFragment.handleUserChanged(fragment, user);
   }
}
