/*
 * Receives fragment results registered through a FragmentManager. It hands the request key and
 * result Bundle to ReverseLiveMainDialog.handleFragmentResult, with the captured dialog.
 */
package com.selreria.betting.feature.reverse;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class ReverseLiveMainDialogResultListener implements FragmentResultListener {
    public final ReverseLiveMainDialog dialog;

    public ReverseLiveMainDialogResultListener(ReverseLiveMainDialog reverseLiveMainDialog) {
        this.dialog = reverseLiveMainDialog;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        // str is the request key the result was set under.
        ReverseLiveMainDialog.handleFragmentResult(this.dialog, str, bundle);
    }
}
