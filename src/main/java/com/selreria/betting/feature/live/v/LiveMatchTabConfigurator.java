/*
 * Lets a TabLayoutMediator set up each of LiveMatchDialogFragment's tabs by passing the tab, its
 * position and the stored ArrayList to LiveMatchDialogFragment.configureTab.
 */
package com.selreria.betting.feature.live.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class LiveMatchTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList list;

    public LiveMatchTabConfigurator(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        LiveMatchDialogFragment.configureTab(this.list, tab, i);
    }
}
