/*
 * Lets TabLayoutMediator name tabs. The mediator calls onConfigureTab once for each page position
 * when it builds the tab row, and each call hands the tab and its position to
 * BetAllFragment.setTabTitle with the stored fragment.
 */
package com.selreria.betting.feature.betmain;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class BetAllFragmentTabConfigurationStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final BetAllFragment fragment;

    public BetAllFragmentTabConfigurationStrategy(BetAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        BetAllFragment.setTabTitle(this.fragment, tab, position);
    }
}
