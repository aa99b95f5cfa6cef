/*
 * Forwards each radio-group selection change to BetConfirmFragment's static handleCheckedChanged,
 * passing the fragment held at construction, the group and the newly checked id.
 */
package com.selreria.game.feature.game.bet.v;

import android.widget.RadioGroup;

public final class BetConfirmFragmentCheckedListener implements RadioGroup.OnCheckedChangeListener {
   public final BetConfirmFragment fragment;

   public BetConfirmFragmentCheckedListener(BetConfirmFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(RadioGroup radioGroup, int i) {
      BetConfirmFragment fragment = this.fragment;
      BetConfirmFragment.handleCheckedChanged(fragment, radioGroup, i);
   }
}
