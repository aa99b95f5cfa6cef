/*
 * Forwards each category list emitted by an observed LiveData to a static GameCenterFragment
 * handler, along with the fragment captured at construction.
 */
package com.selreria.main.feature.main.gamecenter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GameCenterCategoryObserver implements Observer {
  public final GameCenterFragment fragment;

  public GameCenterCategoryObserver(GameCenterFragment gameCenterFragment) {
    this.fragment = gameCenterFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // The unchecked cast lets null through but throws ClassCastException for any value that is not
    // a List.
    GameCenterFragment.onCategoriesChanged(this.fragment, (List)object);
  }
}
