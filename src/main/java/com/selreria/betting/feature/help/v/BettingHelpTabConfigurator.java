/*
 * Lets a TabLayoutMediator configure each tab by handing the tab, its position and the list
 * captured at construction to BettingHelpActivity.configureTab, which the mediator calls once per
 * tab position.
 */
package com.selreria.betting.feature.help.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class BettingHelpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final List list;

    public BettingHelpTabConfigurator(List list) {
        this.list = list;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        BettingHelpActivity.configureTab(this.list, tab, i);
    }
}
