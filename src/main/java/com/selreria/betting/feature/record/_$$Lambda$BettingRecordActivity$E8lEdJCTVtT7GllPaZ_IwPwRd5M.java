/*
 * Gives TabLayoutMediator its tab-setup callback. For each tab position the mediator asks about,
 * it passes the tab and its index to BettingRecordActivity.onConfigureTab, along with the activity
 * and list captured at construction.
 */
package com.selreria.betting.feature.record;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class _$$Lambda$BettingRecordActivity$E8lEdJCTVtT7GllPaZ_IwPwRd5M implements TabLayoutMediator.TabConfigurationStrategy {
    public final BettingRecordActivity f$0;
    /**
     * The list is captured once, and this same instance goes to every call, so any entries added
     * or removed later are seen by later tab setups.
     */
    public final ArrayList f$1;

    public _$$Lambda$BettingRecordActivity$E8lEdJCTVtT7GllPaZ_IwPwRd5M(BettingRecordActivity activity, ArrayList list) {
        this.f$0 = activity;
        this.f$1 = list;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        BettingRecordActivity.onConfigureTab(this.f$0, this.f$1, tab, i);
    }
}
