/*
 * Forwards each emitted search result list to a static GameCenterFragment handler, passing the
 * fragment and the search view model captured at construction.
 */
package com.selreria.main.feature.main.gamecenter;

import androidx.lifecycle.Observer;

import com.selreria.betting.feature.gamecenter.SearchGameViewModel;

import java.util.List;

public final class GameCenterSearchResultObserver implements Observer {
  public final GameCenterFragment fragment;

  public final SearchGameViewModel model;

  public GameCenterSearchResultObserver(GameCenterFragment gameCenterFragment, SearchGameViewModel searchGameViewModel) {
    this.fragment = gameCenterFragment;
    this.model = searchGameViewModel;
  }

  @Override
  public final void onChanged(Object object) {
    // Null passes through the raw List cast, while a value of any other type throws
    // ClassCastException.
    GameCenterFragment.onSearchResultsChanged(this.fragment, this.model, (List)object);
  }
}
