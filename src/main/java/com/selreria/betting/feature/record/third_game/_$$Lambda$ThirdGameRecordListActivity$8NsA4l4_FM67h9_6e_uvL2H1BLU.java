/*
 * Turns a toolbar menu-item click into a call to the static
 * ThirdGameRecordListActivity.onToolbarMenuItemClick, with the activity held in f$0 and the
 * clicked item. It returns that method's boolean, which Toolbar treats as whether the click was
 * consumed.
 */
package com.selreria.betting.feature.record.third_game;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class _$$Lambda$ThirdGameRecordListActivity$8NsA4l4_FM67h9_6e_uvL2H1BLU implements Toolbar.OnMenuItemClickListener {
    public final ThirdGameRecordListActivity f$0;

    public _$$Lambda$ThirdGameRecordListActivity$8NsA4l4_FM67h9_6e_uvL2H1BLU(ThirdGameRecordListActivity activity) {
        this.f$0 = activity;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ThirdGameRecordListActivity activity = this.f$0;
        int i = 7 | 4;
        return ThirdGameRecordListActivity.onToolbarMenuItemClick(activity, menuItem);
    }
}
