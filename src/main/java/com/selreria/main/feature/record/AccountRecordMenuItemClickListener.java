/*
 * Routes toolbar menu item clicks to AccountRecordActivity's static handler; its boolean result is
 * returned unchanged, and Toolbar reads it as whether the click was consumed.
 */
package com.selreria.main.feature.record;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class AccountRecordMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final AccountRecordActivity activity;

    public AccountRecordMenuItemClickListener(AccountRecordActivity accountRecordActivity) {
        this.activity = accountRecordActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return AccountRecordActivity.onInitViewMenuItemClick(this.activity, menuItem);
    }
}
