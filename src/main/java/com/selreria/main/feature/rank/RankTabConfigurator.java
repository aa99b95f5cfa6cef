/*
 * Gives TabLayoutMediator a tab configuration strategy that hands each tab and its position to
 * RankFragment's static configurator, together with the fragment and the list captured at
 * construction.
 */
package com.selreria.main.feature.rank;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class RankTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final RankFragment fragment;
    public final ArrayList list;

    public RankTabConfigurator(RankFragment rankFragment, ArrayList arrayList) {
        this.fragment = rankFragment;
        this.list = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        RankFragment.configureRankTab(this.fragment, this.list, tab, i);
    }
}
