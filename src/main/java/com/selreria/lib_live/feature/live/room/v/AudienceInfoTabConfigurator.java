/*
 * Acts as the tab setup step for a TabLayoutMediator. For every tab position the mediator sets up,
 * it calls AudienceInfoDialogFragment.configureTab with the list captured at construction, the tab
 * and that position.
 */
package com.selreria.lib_live.feature.live.room.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class AudienceInfoTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList list;

    public AudienceInfoTabConfigurator(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        AudienceInfoDialogFragment.configureTab(this.list, tab, i);
    }
}
