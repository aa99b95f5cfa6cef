/*
 * Receives fragment results and hands the request key and result Bundle, unchanged and in that
 * order, to BaseBoardGameDialogFragment's static handler together with the captured dialog
 * fragment.
 */
package com.selreria.game.reconsitution.boardgame.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class _$$Lambda$BaseBoardGameDialogFragment$ARto0Zbd7aH9IVhOk_ysJ67SdQE implements FragmentResultListener {
    public final BaseBoardGameDialogFragment f$0;

    public _$$Lambda$BaseBoardGameDialogFragment$ARto0Zbd7aH9IVhOk_ysJ67SdQE(BaseBoardGameDialogFragment baseBoardGameDialogFragment) {
        this.f$0 = baseBoardGameDialogFragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Both arguments are forwarded as received, so any filtering by key is up to the handler.
        BaseBoardGameDialogFragment._lambda$ARto0Zbd7aH9IVhOk_ysJ67SdQE(this.f$0, str, bundle);
    }
}
