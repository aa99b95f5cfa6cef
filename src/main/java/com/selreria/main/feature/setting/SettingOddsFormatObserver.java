/*
 * Forwards each observed OddsFormat value to SettingActivity's static handler along with the
 * activity captured at construction, so format changes reach the settings screen.
 */
package com.selreria.main.feature.setting;

import androidx.lifecycle.Observer;

import com.selreria.betting.enums.OddsFormat;

public final class SettingOddsFormatObserver implements Observer {
    public final SettingActivity activity;

    public SettingOddsFormatObserver(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        SettingActivity.handleOddsFormat(this.activity, (OddsFormat) obj);
    }
}
