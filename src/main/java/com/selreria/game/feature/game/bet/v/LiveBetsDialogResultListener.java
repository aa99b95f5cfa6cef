/*
 * Receives fragment results delivered through the FragmentManager result API and passes the
 * request key and result Bundle to LiveBetsDialogFragment's static handler for the stored
 * fragment.
 */
package com.selreria.game.feature.game.bet.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class LiveBetsDialogResultListener implements FragmentResultListener {
public final LiveBetsDialogFragment fragment;

   public LiveBetsDialogResultListener(LiveBetsDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFragmentResult(String s, Bundle bundle) {
      LiveBetsDialogFragment fragment = this.fragment;
      LiveBetsDialogFragment.handleFragmentResult(fragment, s, bundle);
   }
}
