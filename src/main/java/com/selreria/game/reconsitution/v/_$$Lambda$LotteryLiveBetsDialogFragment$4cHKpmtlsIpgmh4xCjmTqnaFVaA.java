/*
 * FragmentResultListener that passes each result's request key and Bundle, along with the held
 * LotteryLiveBetsDialogFragment, to a static handler on that dialog fragment.
 */
package com.selreria.game.reconsitution.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class _$$Lambda$LotteryLiveBetsDialogFragment$4cHKpmtlsIpgmh4xCjmTqnaFVaA implements FragmentResultListener {
    public final LotteryLiveBetsDialogFragment f$0;

    public _$$Lambda$LotteryLiveBetsDialogFragment$4cHKpmtlsIpgmh4xCjmTqnaFVaA(LotteryLiveBetsDialogFragment lotteryLiveBetsDialogFragment) {
        this.f$0 = lotteryLiveBetsDialogFragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // No key check happens here, so all filtering is left to the handler.
        LotteryLiveBetsDialogFragment._lambda$4cHKpmtlsIpgmh4xCjmTqnaFVaA(this.f$0, str, bundle);
    }
}
