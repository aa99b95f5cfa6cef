/*
 * Relays each emitted platform menu to a static GameCenterFragment handler, supplying both the
 * fragment and the search view model stored at construction.
 */
package com.selreria.main.feature.main.gamecenter;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.net.PlatformMenuBean;
import com.selreria.betting.feature.gamecenter.SearchGameViewModel;

public final class GameCenterPlatformMenuObserver implements Observer {
  public final GameCenterFragment fragment;

  public final SearchGameViewModel model;

  public GameCenterPlatformMenuObserver(GameCenterFragment gameCenterFragment, SearchGameViewModel searchGameViewModel) {
    this.fragment = gameCenterFragment;
    this.model = searchGameViewModel;
  }

  @Override
  public final void onChanged(Object object) {
    // The cast is unchecked, so an emitted value that is neither a PlatformMenuBean nor null
    // throws ClassCastException here.
    GameCenterFragment.onPlatformMenuChanged(this.fragment, this.model, (PlatformMenuBean)object);
  }
}
