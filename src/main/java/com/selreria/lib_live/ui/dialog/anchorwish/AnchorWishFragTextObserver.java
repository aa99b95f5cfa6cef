/*
 * Forwards each observed String, together with the AnchorWishFrag held since construction, to
 * AnchorWishFrag's static onTextChanged.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import androidx.lifecycle.Observer;

public final class AnchorWishFragTextObserver implements Observer {
    public final AnchorWishFrag frag;
    public AnchorWishFragTextObserver(AnchorWishFrag frag) {
        this.frag = frag;
    }
    @Override
    public final void onChanged(Object o) {
        AnchorWishFrag.onTextChanged(frag,(String)o);
    }
}
