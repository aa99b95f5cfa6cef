/*
 * FragmentResultListener that forwards each fragment result, meaning its request key and Bundle,
 * to a static handler on LotteryGameActivity together with the held activity.
 */
package com.selreria.game.reconsitution.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class _$$Lambda$LotteryGameActivity$wKV_wyYl85xpJov6LWH379rtVsw implements FragmentResultListener {
    public final LotteryGameActivity f$0;

    public _$$Lambda$LotteryGameActivity$wKV_wyYl85xpJov6LWH379rtVsw(LotteryGameActivity lotteryGameActivity) {
        this.f$0 = lotteryGameActivity;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // The key and Bundle are passed as received, with no filtering by key here.
        LotteryGameActivity._lambda$wKV_wyYl85xpJov6LWH379rtVsw(this.f$0, str, bundle);
    }
}
