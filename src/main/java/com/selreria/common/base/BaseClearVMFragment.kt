/*
 * Clears BaseFragment's cached root view, status view and dialog reference in onDestroy, then
 * destroys normally.
 */
package com.selreria.common.base

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseClearVMFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {
    override fun onDestroy() {
        clearLeakViews()
        super.onDestroy()
    }
}
