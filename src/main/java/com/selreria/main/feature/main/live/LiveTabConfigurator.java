/*
 * Gives TabLayoutMediator a per-tab setup step that delegates to a static LiveFragment method,
 * passing the fragment, the list captured at construction, the tab and its position.
 */
package com.selreria.main.feature.main.live;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class LiveTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
  public final LiveFragment fragment;

  public final ArrayList list;

  public LiveTabConfigurator(LiveFragment liveFragment, ArrayList arrayList) {
    this.fragment = liveFragment;
    // The list is stored by reference, so changes made to it after construction are seen by later
    // tab setups.
    this.list = arrayList;
  }

  @Override
  public final void onConfigureTab(TabLayout.Tab tab, int position) {
    LiveFragment.configureTab(this.fragment, this.list, tab, position);
  }
}
