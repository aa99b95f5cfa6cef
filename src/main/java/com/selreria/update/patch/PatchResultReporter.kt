/*
 * Extends Tinker's default patch reporter: after the base handling it logs each result and calls
 * UpdateSPHelper.savePatchNum only when patching succeeded.
 */
package com.selreria.update.patch

import android.content.Context
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.UpdateSPHelper
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import java.io.File

class PatchResultReporter(context: Context?) : DefaultPatchReporter(context) {

    override fun onPatchResult(patchFile: File, success: Boolean, cost: Long) {
        super.onPatchResult(patchFile, success, cost)
        LogUtils.d("LocalUpdateMethodT-onPatchResult-success=$success")
        if (success) {
            UpdateSPHelper.savePatchNum()
        }
    }
}
