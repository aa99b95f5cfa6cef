/*
 * Hands each emitted Invite to a static HomeSubFragment handler, supplying the fragment it was
 * constructed with.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.Invite;

public final class HomeSubInviteObserver implements Observer {
  public final HomeSubFragment fragment;

  public HomeSubInviteObserver(HomeSubFragment homeSubFragment) {
    this.fragment = homeSubFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A non-Invite value throws ClassCastException at this cast.
    HomeSubFragment.onInviteChanged(this.fragment, (Invite)object);
  }
}
