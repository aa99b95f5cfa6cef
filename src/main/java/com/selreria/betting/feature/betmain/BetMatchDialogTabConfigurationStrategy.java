/*
 * Lets TabLayoutMediator name the dialog's tabs. The mediator calls onConfigureTab once for each
 * page position as it builds tabs, and each call hands the tab and its index i to
 * BetMatchDialog.configureTab.
 */
package com.selreria.betting.feature.betmain;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class BetMatchDialogTabConfigurationStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final BetMatchDialog dialog;

    public BetMatchDialogTabConfigurationStrategy(BetMatchDialog dialog) {
        this.dialog = dialog;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        BetMatchDialog.configureTab(this.dialog, tab, i);
    }
}
