/*
 * Observes String values and hands each to AnchorAddWishDialog's static onTextChanged together
 * with the stored dialog; a non-String value fails the cast.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import androidx.lifecycle.Observer;

public final class AnchorAddWishDialogTextObserver implements Observer {
    public final AnchorAddWishDialog dialog;
    public AnchorAddWishDialogTextObserver(AnchorAddWishDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onChanged(Object o) {
        AnchorAddWishDialog.onTextChanged(dialog,(String)o);
    }
}
