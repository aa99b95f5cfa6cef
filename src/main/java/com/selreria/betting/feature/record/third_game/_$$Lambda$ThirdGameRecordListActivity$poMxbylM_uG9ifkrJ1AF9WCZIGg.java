/*
 * Sends each check change of its RadioGroup to ThirdGameRecordListActivity.onGroup2Checked. The
 * call carries the activity in f$0, the group and the checked button's id, so the meaning of the
 * choice is decided there.
 */
package com.selreria.betting.feature.record.third_game;

import android.widget.RadioGroup;

public final class _$$Lambda$ThirdGameRecordListActivity$poMxbylM_uG9ifkrJ1AF9WCZIGg implements RadioGroup.OnCheckedChangeListener {
    public final ThirdGameRecordListActivity f$0;

    public _$$Lambda$ThirdGameRecordListActivity$poMxbylM_uG9ifkrJ1AF9WCZIGg(ThirdGameRecordListActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        ThirdGameRecordListActivity.onGroup2Checked(this.f$0, radioGroup, i);
    }
}
