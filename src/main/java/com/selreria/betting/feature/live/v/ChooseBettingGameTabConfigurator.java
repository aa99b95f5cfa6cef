/*
 * A stateless tab strategy that delegates each tab and position to
 * ChooseBettingGameDialogFragment.configureTab; because it has no fields, the single INSTANCE can
 * be reused by every mediator.
 */
package com.selreria.betting.feature.live.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class ChooseBettingGameTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final ChooseBettingGameTabConfigurator INSTANCE = new ChooseBettingGameTabConfigurator();

    private ChooseBettingGameTabConfigurator() {
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        ChooseBettingGameDialogFragment.configureTab(tab, i);
    }
}
