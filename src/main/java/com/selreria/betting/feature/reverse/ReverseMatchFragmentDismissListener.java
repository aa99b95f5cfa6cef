/*
 * Forwards the dismiss of a PopupWindow it is set on to ReverseMatchFragment.onPopupDismiss,
 * passing the fragment captured at construction.
 */
package com.selreria.betting.feature.reverse;

import android.widget.PopupWindow;

public final class ReverseMatchFragmentDismissListener implements PopupWindow.OnDismissListener {
    public final ReverseMatchFragment fragment;

    public ReverseMatchFragmentDismissListener(ReverseMatchFragment reverseMatchFragment) {
        int i = 6 | 5;
        this.fragment = reverseMatchFragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        // No popup reference is passed, only the fragment.
        ReverseMatchFragment.onPopupDismiss(this.fragment);
        int i = 6 << 2;
    }
}
