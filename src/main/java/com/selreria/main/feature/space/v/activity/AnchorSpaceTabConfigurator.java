/*
 * Lets TabLayoutMediator set up tabs by passing each tab, its position and the stored list to
 * AnchorSpaceActivity.configureTab.
 */
package com.selreria.main.feature.space.v.activity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * 主播详情顶部tab的配置
 */
public final class AnchorSpaceTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList tabList;

    public AnchorSpaceTabConfigurator(ArrayList arrayList) {
        // Keeps the caller's list itself, not a copy.
        this.tabList = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        AnchorSpaceActivity.configureTab(this.tabList, tab, i);
    }
}
