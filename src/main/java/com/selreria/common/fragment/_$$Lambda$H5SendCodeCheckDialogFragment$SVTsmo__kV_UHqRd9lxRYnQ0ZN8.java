/*
 * Fragment result listener that keeps the callback given at construction and forwards it, with
 * each result's request key and Bundle, to
 * H5SendCodeCheckDialogFragment._lambda$SVTsmo__kV_UHqRd9lxRYnQ0ZN8.
 */
package com.selreria.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.a.b_2;

public final class _$$Lambda$H5SendCodeCheckDialogFragment$SVTsmo__kV_UHqRd9lxRYnQ0ZN8 implements FragmentResultListener {
    public final b_2 f$0;

    public _$$Lambda$H5SendCodeCheckDialogFragment$SVTsmo__kV_UHqRd9lxRYnQ0ZN8(b_2 callback) {
        this.f$0 = callback;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        H5SendCodeCheckDialogFragment._lambda$SVTsmo__kV_UHqRd9lxRYnQ0ZN8(this.f$0, str, bundle);
    }
}
