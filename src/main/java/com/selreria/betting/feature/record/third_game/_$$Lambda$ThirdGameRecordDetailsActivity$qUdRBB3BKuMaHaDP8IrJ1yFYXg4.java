/*
 * Click listener that calls ThirdGameRecordDetailsActivity.onInfoViewClicked with the activity,
 * the ThirdGameRecord captured when the listener was built, and the clicked view. Each listener
 * therefore stays tied to the single record it was created with.
 */
package com.selreria.betting.feature.record.third_game;

import android.view.View;

import com.selreria.common.data.entitys.record.ThirdGameRecord;

public final class _$$Lambda$ThirdGameRecordDetailsActivity$qUdRBB3BKuMaHaDP8IrJ1yFYXg4 implements View.OnClickListener {
    public final ThirdGameRecordDetailsActivity f$0;
    public final ThirdGameRecord f$1;

    public _$$Lambda$ThirdGameRecordDetailsActivity$qUdRBB3BKuMaHaDP8IrJ1yFYXg4(ThirdGameRecordDetailsActivity activity, ThirdGameRecord record) {
        this.f$0 = activity;
        this.f$1 = record;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThirdGameRecordDetailsActivity.onInfoViewClicked(this.f$0, this.f$1, view);
    }
}
