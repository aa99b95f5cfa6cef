/*
 * Lets TabLayoutMediator set up each tab by passing it, its position and the stored list to
 * LiveRecordDetailsActivity.configureTab.
 */
package com.selreria.main.feature.space.v.activity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * 直播详情中tab的配置
 */
public final class LiveRecordDetailsTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList tabList;

    public LiveRecordDetailsTabConfigurator(ArrayList arrayList) {
        // Keeps the caller's list itself, so later edits to it show up whenever tabs are
        // configured again.
        this.tabList = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        LiveRecordDetailsActivity.configureTab(this.tabList, tab, i);
    }
}
