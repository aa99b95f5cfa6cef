/*
 * Passes each emitted String to a static HomeSubFragment handler, together with the stored
 * fragment.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

public final class HomeSubStringObserver implements Observer {
  public final HomeSubFragment fragment;

  public HomeSubStringObserver(HomeSubFragment homeSubFragment) {
    this.fragment = homeSubFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // Null passes the cast unchanged.
    HomeSubFragment.onStringChanged(this.fragment, (String)object);
  }
}
