/*
 * A stateless singleton tab strategy that hands each tab and position to
 * ChooseGameDialogFragment.configureTab; the private constructor keeps INSTANCE as the only
 * object.
 */
package com.selreria.betting.feature.live.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class ChooseGameTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final ChooseGameTabConfigurator INSTANCE = new ChooseGameTabConfigurator();

    private ChooseGameTabConfigurator() {
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        ChooseGameDialogFragment.configureTab(tab, i);
    }
}
