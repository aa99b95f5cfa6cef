/*
 * Side-sheet base that only inflates the subclass's layoutId into the given container; all other
 * behaviour is inherited from BaseSideSheetDialogFragment.
 */
package com.selreria.theme.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes

abstract class BaseSideSheetDialog : BaseSideSheetDialogFragment() {

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container)
    }

    @LayoutRes
    protected abstract fun layoutId(): Int
}
