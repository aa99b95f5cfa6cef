/*
 * Gives TabLayoutMediator a tab-setup callback for the second tab set. Each tab and position the
 * mediator hands over goes to BettingRecordActivity.onConfigureSecondaryTab, with the activity and
 * list captured at construction.
 */
package com.selreria.betting.feature.record;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class _$$Lambda$BettingRecordActivity$k59yka6rna0GUAVHbk6GbDfAE2Y implements TabLayoutMediator.TabConfigurationStrategy {
    public final BettingRecordActivity f$0;
    /**
     * This same list instance is passed on every call, so later changes to its contents reach
     * later tab setups.
     */
    public final ArrayList f$1;

    public _$$Lambda$BettingRecordActivity$k59yka6rna0GUAVHbk6GbDfAE2Y(BettingRecordActivity activity, ArrayList list) {
        this.f$0 = activity;
        this.f$1 = list;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        BettingRecordActivity.onConfigureSecondaryTab(this.f$0, this.f$1, tab, i);
    }
}
