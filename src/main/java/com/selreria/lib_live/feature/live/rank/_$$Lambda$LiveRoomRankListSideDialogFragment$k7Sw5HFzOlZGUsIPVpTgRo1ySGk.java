/*
 * Supplies a TabLayoutMediator tab configuration strategy that passes each tab and its position,
 * along with a list captured at construction, to a static method on
 * LiveRoomRankListSideDialogFragment.
 */
package com.selreria.lib_live.feature.live.rank;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class _$$Lambda$LiveRoomRankListSideDialogFragment$k7Sw5HFzOlZGUsIPVpTgRo1ySGk implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * The list is stored by reference, not copied.
     */
    public final ArrayList f$0;

    public _$$Lambda$LiveRoomRankListSideDialogFragment$k7Sw5HFzOlZGUsIPVpTgRo1ySGk(ArrayList arrayList) {
        this.f$0 = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        LiveRoomRankListSideDialogFragment._lambda$k7Sw5HFzOlZGUsIPVpTgRo1ySGk(this.f$0, tab, i);
    }
}
