/*
 * Bridges RadioGroup selection changes to RankSubFragment's static handler, handing over the
 * fragment, the group and the checked button id unchanged.
 */
package com.selreria.main.feature.rank;

import android.widget.RadioGroup;

public final class RankSubCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final RankSubFragment fragment;

    public RankSubCheckedChangeListener(RankSubFragment rankSubFragment) {
        this.fragment = rankSubFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        RankSubFragment.handleCheckedChange(this.fragment, radioGroup, i);
    }
}
