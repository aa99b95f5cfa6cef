/*
 * Receives the ActivityResult from an activity-result launch and passes it, with the
 * SettingActivity captured at construction, to that activity's static handler; the raw callback
 * type is why the cast is needed.
 */
package com.selreria.main.feature.setting;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class SettingActivityResultCallback implements ActivityResultCallback {
    public final SettingActivity activity;

    public SettingActivityResultCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        SettingActivity.handleActivityResult(this.activity, (ActivityResult) obj);
    }
}
