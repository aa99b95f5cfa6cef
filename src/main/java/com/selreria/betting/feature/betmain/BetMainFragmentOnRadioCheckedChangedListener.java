/*
 * Routes RadioGroup selection changes to BetMainFragment.onRadioCheckedChanged with the stored
 * fragment. The int is the newly checked button's id, or -1 when the group's selection is cleared.
 */
package com.selreria.betting.feature.betmain;

import android.widget.RadioGroup;

public final class BetMainFragmentOnRadioCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
    public final BetMainFragment fragment;

    public BetMainFragmentOnRadioCheckedChangedListener(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        BetMainFragment.onRadioCheckedChanged(this.fragment, radioGroup, i);
    }
}
