/*
 * Tab configuration strategy for TabLayoutMediator that passes each tab, its position and the
 * captured list to AnchorRoomManageActivity's static configureTab; it holds no activity instance.
 */
package com.selreria.main.feature.room.v;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public final class AnchorRoomTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ArrayList list;

    public AnchorRoomTabConfigurator(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        AnchorRoomManageActivity.configureTab(this.list, tab, i);
    }
}
