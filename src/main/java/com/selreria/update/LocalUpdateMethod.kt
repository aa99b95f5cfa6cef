package com.selreria.update

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.data.entitys.update.UpdateVersionBean
import com.selreria.common.utils.LogUtils
import com.selreria.update.network.UpdateManager
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * The start-up version check: it installs the hot patch the server offers (Tinker reports the
 * result to SampleResultService) and, when asked, offers the new version.
 */
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
class LocalUpdateMethod private constructor() : DefaultLifecycleObserver {

    companion object {
        val instance: LocalUpdateMethod by lazy { LocalUpdateMethod() }

        /** The update button of the version dialog opens the download page. */
        @JvmStatic
        fun handleCheckClick(bean: UpdateVersionBean, method: LocalUpdateMethod, activity: FragmentActivity, view: View) {
            val url = bean.download_url ?: bean.package_uri ?: return
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (bean.is_force_update != 1) UpdateDialog.dismiss()
        }
    }

    /**
     * Asks the server for the current version. The callback gets null, or the server's error code
     * when the check failed.
     */
    fun checkPatch(activity: FragmentActivity, callback: (String?) -> Unit) {
        check(activity, false, callback)
    }

    /** A check asked for by hand; with force the version dialog is offered too. */
    fun checkPatch(activity: FragmentActivity, force: Boolean) {
        check(activity, force) {}
    }

    private fun check(activity: FragmentActivity, force: Boolean, callback: (String?) -> Unit) {
        UpdateManager.checkUpdate(versionName(activity), object : UpdateCallback {
            override fun onComplete() {
                activity.runOnUiThread {
                    applyPatch(activity)
                    if (force) offerVersion(activity)
                    callback(null)
                }
            }

            override fun onError(error: Exception) {
                LogUtils.e("LocalUpdate-check-e-$error")
                activity.runOnUiThread { callback((error as? ErrorCodeException)?.code) }
            }
        })
    }

    private fun versionName(activity: FragmentActivity): String =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""

    private fun applyPatch(activity: FragmentActivity) {
        val url = UpdateManager.cachedUpdate?.version_hot?.patch_file
        if (url.isNullOrBlank()) return
        val context = activity.applicationContext
        thread {
            try {
                val file = File(context.cacheDir, "patch_signed.apk")
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                TinkerInstaller.onReceiveUpgradePatch(context, file.absolutePath)
            } catch (e: Exception) {
                LogUtils.e("LocalUpdate-patch-e-$e")
            }
        }
    }

    private fun offerVersion(activity: FragmentActivity) {
        val bean = UpdateManager.cachedUpdate?.version ?: return
        if (bean.version_no.isNullOrEmpty() || bean.version_no == versionName(activity)) return
        UpdateDialog.show(activity, bean.is_force_update ?: 0, bean.version_no, bean.remark ?: "",
            LocalUpdateMethodClickListener(bean, this, activity))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        UpdateDialog.setDialog(null)
    }
}
