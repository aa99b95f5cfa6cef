/*
 * Gives TabLayoutMediator a per-tab setup step that delegates to a static HomeFragment method with
 * the stored list, the tab and its position.
 */
package com.selreria.main.feature.main.home;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class HomeTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
  public final ArrayList list;

  public HomeTabConfigurator(ArrayList arrayList) {
    // Only the caller's list reference is kept, so later changes to that list show up the next
    // time a tab is configured.
    this.list = arrayList;
  }

  @Override
  public final void onConfigureTab(TabLayout.Tab tab, int position) {
    HomeFragment.configureTab(this.list, tab, position);
  }
}
