/*
 * Observer with no per-fragment state, reached through INSTANCE because the constructor is
 * private. Each value is cast to AchievedPushBean and sent to the static
 * BaseVMFragment.onAchievedPush.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.achieve.AchievedPushBean;

/**
 * 单例的接口实现类
 */
public final class BaseVMFragmentAchievedObserver implements Observer {
    public static final BaseVMFragmentAchievedObserver INSTANCE = new BaseVMFragmentAchievedObserver();

    private BaseVMFragmentAchievedObserver() {
    }

    @Override
    public final void onChanged( Object obj) {
        BaseVMFragment.onAchievedPush( (AchievedPushBean) obj);
    }
}
