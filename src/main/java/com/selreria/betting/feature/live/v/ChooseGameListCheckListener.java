/*
 * Forwards RadioGroup selection changes to ChooseGameListFragment.handleCheckedChanged, passing
 * the group and the newly checked button id with the fragment captured at construction.
 */
package com.selreria.betting.feature.live.v;

import android.widget.RadioGroup;

public final class ChooseGameListCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ChooseGameListFragment fragment;

    public ChooseGameListCheckListener(ChooseGameListFragment chooseGameListFragment) {
        this.fragment = chooseGameListFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The id is -1 when the group's check is cleared, so the handler has to cope with that
        // value.
        ChooseGameListFragment.handleCheckedChanged(this.fragment, radioGroup, i);
    }
}
