/*
 * Routes check-state changes of a CompoundButton to BetMainFragment.onInitViewCheckedChanged,
 * passing the stored fragment, the button and its new checked state z.
 */
package com.selreria.betting.feature.betmain;

import android.widget.CompoundButton;

public final class BetMainFragmentOnInitViewCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BetMainFragment fragment;

    public BetMainFragmentOnInitViewCheckedChangeListener(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // z is the state after the change, not the previous one.
        BetMainFragment.onInitViewCheckedChanged(this.fragment, compoundButton, z);
    }
}
