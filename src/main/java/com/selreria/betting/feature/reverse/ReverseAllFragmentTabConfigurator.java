/*
 * Supplies TabLayoutMediator with a tab setup strategy. For every tab position the mediator
 * builds, it delegates to ReverseAllFragment.configureTab with the captured fragment.
 */
package com.selreria.betting.feature.reverse;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class ReverseAllFragmentTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentTabConfigurator(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // i is the zero-based tab position given by the mediator.
        ReverseAllFragment.configureTab(this.fragment, tab, i);
    }
}
