/*
 * Forwards each RadioGroup checked change, with the group and the newly checked id, to
 * IncomeFragment.handleCheckedChange along with the fragment given at construction.
 */
package com.selreria.main.feature.space.v.fragment;

import android.widget.RadioGroup;

public final class IncomeFragmentCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final IncomeFragment fragment;

    public IncomeFragmentCheckedListener(IncomeFragment incomeFragment) {
        this.fragment = incomeFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        IncomeFragment.handleCheckedChange(this.fragment, radioGroup, i);
    }
}
