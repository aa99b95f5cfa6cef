/*
 * Forwards radio group selection changes to AnchorAddWishDialog's static onCheckChanged, passing
 * the dialog given at construction, the group and the newly checked button id.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import android.widget.RadioGroup;

public final class AnchorAddWishDialogCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final AnchorAddWishDialog dialog;
    public AnchorAddWishDialogCheckListener(AnchorAddWishDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group,int i) {
        AnchorAddWishDialog.onCheckChanged(dialog,group,i);
    }
}
