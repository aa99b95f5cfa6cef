/*
 * Relays item clicks reported through the yanzhenjie RecyclerView OnItemClickListener to
 * BetConfirmFragment's static click handler, with the clicked view and adapter position, for the
 * stored fragment.
 */
package com.selreria.game.feature.game.bet.v;

import android.view.View;

import com.yanzhenjie.recyclerview.OnItemClickListener;

public final class BetConfirmFragmentItemClickListener implements OnItemClickListener {
   public final BetConfirmFragment fragment;

   public BetConfirmFragmentItemClickListener(BetConfirmFragment arg) {
      this.fragment = arg;
   }

   @Override
   public final void onItemClick(View view, int position) {
      BetConfirmFragment.handleItemClick(this.fragment, view, position);
   }
}
