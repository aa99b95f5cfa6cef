/*
 * Adapts the refresh layout's pull-to-refresh callback to a static GameCenterFragment method,
 * handing over the stored fragment and the RefreshLayout that fired the callback.
 */
package com.selreria.main.feature.main.gamecenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class GameCenterRefreshListener implements OnRefreshListener {
  public final GameCenterFragment fragment;

  public GameCenterRefreshListener(GameCenterFragment gameCenterFragment) {
    this.fragment = gameCenterFragment;
  }

  @Override
  public final void onRefresh(RefreshLayout refreshLayout) {
    GameCenterFragment.onRefreshRequested(this.fragment, refreshLayout);
  }
}
