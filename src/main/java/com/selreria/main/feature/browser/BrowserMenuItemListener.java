/*
 * Toolbar menu-click listener with no state, shared through one INSTANCE built in the static
 * block; each click goes straight to BrowserActivity.onToolbarMenuItemClick, whose boolean tells
 * the toolbar whether the click was handled.
 */
package com.selreria.main.feature.browser;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class BrowserMenuItemListener implements Toolbar.OnMenuItemClickListener {
    public static final BrowserMenuItemListener INSTANCE;

    static {
        BrowserMenuItemListener browserMenuItemListener;
        browserMenuItemListener = new BrowserMenuItemListener();
        INSTANCE = browserMenuItemListener;
    }

    private BrowserMenuItemListener() {
        super();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return BrowserActivity.onToolbarMenuItemClick(menuItem);
    }
}
