/*
 * Lets a TabLayoutMediator configure each tab by passing the tab, its position and the ArrayList
 * captured at construction to ChooseGameListFragment.configureTab.
 */
package com.selreria.betting.feature.live.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class ChooseGameListTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList list;

    public ChooseGameListTabConfigurator(ArrayList arrayList) {
        int i = 0 >> 2;
        // The list is held by reference, so tabs configured later reflect any changes made to it
        // after construction.
        this.list = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        ChooseGameListFragment.configureTab(this.list, tab, i);
    }
}
