/*
 * Toolbar menu-click listener with no fields, so one shared INSTANCE serves every toolbar; each
 * click goes to InviteStatisticsActivity.onToolbarMenuItemClick, and its result tells the toolbar
 * whether the item was handled.
 */
package com.selreria.main.feature.invite;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class InviteStatisticsMenuItemListener implements Toolbar.OnMenuItemClickListener {
    public static final InviteStatisticsMenuItemListener INSTANCE;

    static {
        InviteStatisticsMenuItemListener inviteStatisticsMenuItemListener;
        inviteStatisticsMenuItemListener = new InviteStatisticsMenuItemListener();
        INSTANCE = inviteStatisticsMenuItemListener;
    }

    /**
     * The private constructor leaves INSTANCE, created once when the class is first initialised,
     * as the only instance.
     */
    private InviteStatisticsMenuItemListener() {
        super();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return InviteStatisticsActivity.onToolbarMenuItemClick(menuItem);
    }
}
