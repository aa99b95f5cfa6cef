/*
 * Forwards each emitted LiveProfitShare to a static HomeSubFragment handler, supplying the
 * fragment captured when the observer was created.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveProfitShare;

public final class HomeSubProfitShareObserver implements Observer {
  public final HomeSubFragment fragment;

  public HomeSubProfitShareObserver(HomeSubFragment homeSubFragment) {
    this.fragment = homeSubFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A value of any other type throws ClassCastException at this cast.
    HomeSubFragment.onProfitShareChanged(this.fragment, (LiveProfitShare)object);
  }
}
