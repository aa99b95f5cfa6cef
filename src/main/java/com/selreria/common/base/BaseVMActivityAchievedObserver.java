/*
 * Stateless Observer, used through INSTANCE because the constructor is private. It casts each
 * value to AchievedPushBean and passes it to the static BaseVMActivity.onAchievedPush, with no
 * activity reference involved.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.achieve.AchievedPushBean;

public final class BaseVMActivityAchievedObserver implements Observer {
    public static final BaseVMActivityAchievedObserver INSTANCE = new BaseVMActivityAchievedObserver();

    private BaseVMActivityAchievedObserver() {
    }

    @Override
    public final void onChanged(Object obj) {
        BaseVMActivity.onAchievedPush( (AchievedPushBean) obj);
    }
}
