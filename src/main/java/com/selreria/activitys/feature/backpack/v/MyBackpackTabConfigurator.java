/*
 * Lets a TabLayoutMediator configure each tab by handing the tab, its position and the list
 * captured at construction to MyBackpackActivity.configureTab.
 */
package com.selreria.activitys.feature.backpack.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class MyBackpackTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final List list;

    public MyBackpackTabConfigurator(List list) {
        this.list = list;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        MyBackpackActivity.configureTab(this.list, tab, i);
    }
}
