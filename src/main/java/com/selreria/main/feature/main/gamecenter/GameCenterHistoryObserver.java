/*
 * Passes each emitted bounded history list to a static GameCenterFragment handler together with
 * the search view model; it holds no fragment reference, unlike the other observers.
 */
package com.selreria.main.feature.main.gamecenter;

import androidx.lifecycle.Observer;

import com.selreria.betting.feature.gamecenter.SearchGameViewModel;
import com.selreria.theme.ui.widgets.BoundedHistoryList;

public final class GameCenterHistoryObserver implements Observer {
  public final SearchGameViewModel model;

  public GameCenterHistoryObserver(SearchGameViewModel searchGameViewModel) {
    this.model = searchGameViewModel;
  }

  @Override
  public final void onChanged(Object object) {
    // A null value passes the cast, and any other non-BoundedHistoryList value throws
    // ClassCastException.
    GameCenterFragment.onHistoryChanged(this.model, (BoundedHistoryList)object);
  }
}
