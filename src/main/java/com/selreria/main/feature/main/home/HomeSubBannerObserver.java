/*
 * Hands each emitted Banner to a static HomeSubFragment handler, supplying the fragment it was
 * built with.
 */
package com.selreria.main.feature.main.home;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.Banner;

public final class HomeSubBannerObserver implements Observer {
  public final HomeSubFragment fragment;

  public HomeSubBannerObserver(HomeSubFragment homeSubFragment) {
    this.fragment = homeSubFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A non-Banner value throws ClassCastException at this cast.
    HomeSubFragment.onBannerChanged(this.fragment, (Banner)object);
  }
}
