/*
 * Passes each observed value to IncomeFragment.onIncomeRecordChanged for the stored fragment.
 */
package com.selreria.main.feature.space.v.fragment;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.space.AnchorIncomeRecord;

public final class IncomeFragmentRecordObserver implements Observer {
    public final IncomeFragment fragment;

    public IncomeFragmentRecordObserver(IncomeFragment incomeFragment) {
        this.fragment = incomeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw Observer receives Object, so a value that is not an AnchorIncomeRecord fails
        // here with ClassCastException, while null passes through.
        IncomeFragment.onIncomeRecordChanged(this.fragment, (AnchorIncomeRecord) obj);
    }
}
