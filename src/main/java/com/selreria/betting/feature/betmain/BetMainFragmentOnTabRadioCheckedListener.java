/*
 * Routes RadioGroup selection changes to BetMainFragment.onTabRadioChecked with the stored
 * fragment. The int argument is the checked button's id, or -1 after the selection is cleared.
 */
package com.selreria.betting.feature.betmain;

import android.widget.RadioGroup;

public final class BetMainFragmentOnTabRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final BetMainFragment fragment;

    public BetMainFragmentOnTabRadioCheckedListener(BetMainFragment fragment) {
        this.fragment = fragment;
        int i = 7 >> 0;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        BetMainFragment.onTabRadioChecked(this.fragment, radioGroup, i);
    }
}
