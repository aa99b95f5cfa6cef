/*
 * Tab setup strategy for TabLayoutMediator. It delegates the setup of each tab position to
 * ReverseLiveAllFrag.configureTab, passing the frag captured at construction.
 */
package com.selreria.betting.feature.reverse;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class ReverseLiveAllFragTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ReverseLiveAllFrag frag;

    public ReverseLiveAllFragTabConfigurator(ReverseLiveAllFrag reverseLiveAllFrag) {
        this.frag = reverseLiveAllFrag;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // i is the tab's zero-based position from the mediator.
        ReverseLiveAllFrag.configureTab(this.frag, tab, i);
    }
}
