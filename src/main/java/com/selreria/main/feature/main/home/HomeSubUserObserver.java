/*
 * Hands each emitted User to a static HomeSubFragment handler, supplying the fragment captured at
 * construction.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class HomeSubUserObserver implements Observer {
  public final HomeSubFragment fragment;

  public HomeSubUserObserver(HomeSubFragment homeSubFragment) {
    this.fragment = homeSubFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A non-User value throws ClassCastException.
    HomeSubFragment.onUserChanged(this.fragment, (User)object);
  }
}
