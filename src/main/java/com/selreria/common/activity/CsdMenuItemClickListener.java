/*
 * Single stateless Toolbar menu listener that forwards each clicked item to the static
 * CsdActivity.onToolbarMenuItemClick.
 */
package com.selreria.common.activity;

public final class CsdMenuItemClickListener implements androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {
    public static final CsdMenuItemClickListener INSTANCE = new CsdMenuItemClickListener();

    private CsdMenuItemClickListener() {
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
        // The returned boolean tells the Toolbar whether the click was handled.
        return CsdActivity.onToolbarMenuItemClick(menuItem);
    }
}
