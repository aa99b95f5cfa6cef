/*
 * Passes each fragment result it is registered for to ReverseLiveMainFrag.handleFragmentResult,
 * with the captured frag, the request key and the result Bundle.
 */
package com.selreria.betting.feature.reverse;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class ReverseLiveMainFragResultListener implements FragmentResultListener {
    public final ReverseLiveMainFrag frag;

    public ReverseLiveMainFragResultListener(ReverseLiveMainFrag reverseLiveMainFrag) {
        this.frag = reverseLiveMainFrag;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        // str is the request key.
        ReverseLiveMainFrag.handleFragmentResult(this.frag, str, bundle);
    }
}
