/*
 * Forwards each emitted IndexNews value to a static HomeSubFragment handler, supplying both the
 * fragment and the HomeSubViewModel stored at construction.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.IndexNews;

public final class HomeSubIndexNewsObserver implements Observer {
  public final HomeSubFragment fragment;

  public final HomeSubViewModel model;

  public HomeSubIndexNewsObserver(HomeSubFragment homeSubFragment, HomeSubViewModel homeSubViewModel) {
    this.fragment = homeSubFragment;
    this.model = homeSubViewModel;
  }

  @Override
  public final void onChanged(Object object) {
    // The unchecked cast accepts null but throws ClassCastException for any other type.
    HomeSubFragment.onIndexNewsChanged(this.fragment, this.model, (IndexNews)object);
  }
}
