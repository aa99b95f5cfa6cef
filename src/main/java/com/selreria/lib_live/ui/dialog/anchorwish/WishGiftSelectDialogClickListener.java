/*
 * Routes every click on a view it is attached to into WishGiftSelectDialog's static onViewClick,
 * passing the stored dialog and the clicked view.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import android.view.View;

public final class WishGiftSelectDialogClickListener implements View.OnClickListener {
    public final WishGiftSelectDialog dialog;
    public WishGiftSelectDialogClickListener(WishGiftSelectDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        WishGiftSelectDialog.onViewClick(dialog,v);
    }
}
