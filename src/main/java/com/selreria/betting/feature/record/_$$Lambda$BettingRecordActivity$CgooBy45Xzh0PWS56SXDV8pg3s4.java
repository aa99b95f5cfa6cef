/*
 * Turns a toolbar menu-item click into a call to the static
 * BettingRecordActivity.onToolbarMenuItemClick. It passes the activity held in f$0 and the clicked
 * item, and returns that method's boolean, which Toolbar reads as whether the click was handled.
 */
package com.selreria.betting.feature.record;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class _$$Lambda$BettingRecordActivity$CgooBy45Xzh0PWS56SXDV8pg3s4 implements Toolbar.OnMenuItemClickListener {
    public final BettingRecordActivity f$0;

    public _$$Lambda$BettingRecordActivity$CgooBy45Xzh0PWS56SXDV8pg3s4(BettingRecordActivity activity) {
        this.f$0 = activity;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return BettingRecordActivity.onToolbarMenuItemClick(this.f$0, menuItem);
    }
}
