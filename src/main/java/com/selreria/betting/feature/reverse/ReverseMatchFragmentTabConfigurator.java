/*
 * Tab setup strategy for TabLayoutMediator that keeps a list. It hands the list, with each tab and
 * its position, to the static ReverseMatchFragment.configureTab.
 */
package com.selreria.betting.feature.reverse;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class ReverseMatchFragmentTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Stored by reference, so later list changes are seen.
     */
    public final ArrayList tabList;

    public ReverseMatchFragmentTabConfigurator(ArrayList arrayList) {
        this.tabList = arrayList;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        ReverseMatchFragment.configureTab(this.tabList, tab, i);
    }
}
