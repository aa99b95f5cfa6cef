/*
 * Shows an app-update dialog for an ApkVersionInfo passed in the fragment arguments, then
 * downloads, checks and installs the APK when the user taps the update button. newInstance stores
 * the info in the arguments, and onViewCreated reads it back, fills the texts and wires the button
 * to doExecute. doExecute reuses an already saved file whose MD5 matches; otherwise it downloads
 * with a progress bar and checks the MD5 once progress reaches 100 before installing. Failures go
 * to onError, which offers a retry that either clicks the button again or opens the web download
 * link, depending on how many runs mExecuteCount has recorded.
 */
package com.selreria.update.refactoring.v

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.update.R
import com.selreria.update.loader.installApk
import com.selreria.update.refactoring.UpdateManager
import com.selreria.update.refactoring.exception.UpdateException
import com.selreria.update.refactoring.network.Downloader
import com.selreria.update.refactoring.bean.ApkVersionInfo
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
class UpdateDialogFragment : BaseDialogFragment() {

    /**
     * Stops a second run from starting while one is active; set at the start of the coroutine and
     * cleared in its finally block.
     */
    private var mExecuting = false
    /**
     * Counts started runs and is never reset, so retry can choose between running again and
     * opening download_url.
     */
    private var mExecuteCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.updatelocal_dialog_update_local, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without version info there is nothing to show, so the dialog is left cancelable with
        // empty texts and an unwired button.
        val versionInfo =
            arguments?.getParcelable<ApkVersionInfo>("arg_key_apk_version_info") ?: run {
                setCancelable(true)
                return
            }

        // An is_force_update of 1 makes the dialog non-cancelable; any other value leaves it
        // cancelable.
        setCancelable(versionInfo.is_force_update != 1)
        requireView().findViewById<TextView>(R.id.tvUpdateVersion).text =
            ResUtils.string(R.string.updatelocal_new_pub, versionInfo.version_no)
        requireView().findViewById<TextView>(R.id.tvUpdateContent).text = versionInfo.remark
        // retry reaches doExecute again by clicking this same view, so both paths share one entry
        // point.
        view.findViewById<TextView>(R.id.tvImmUpdate).clickWithTrigger {
            doExecute(versionInfo)
        }
    }


    private fun doExecute(data: ApkVersionInfo) {
        if (mExecuting) {
            return
        }
        // launchWhenCreated runs the body only while the fragment's lifecycle is at least CREATED,
        // and the work stops with the fragment's lifecycle scope.
        lifecycleScope.launchWhenCreated {
            try {
                // The count goes up before any check, so even a blank-URL failure counts toward
                // the retry threshold.
                mExecuteCount++
                mExecuting = true
                // The dialog is locked while work runs; the finally block unlocks it again for
                // optional updates only.
                setCancelable(false)

                // 1.判断 data.package_uri 是否为空，如果为空异常处理
                if (data.package_uri.isNullOrBlank()) {
                    // Returning early still runs the finally block, so mExecuting is cleared after
                    // this error.
                    onError(
                        data,
                        UpdateException(
                            10047, ResUtils.string(
                                R.string.updatelocal_download_url_must_be_not_empty
                            )
                        )
                    )
                    return@launchWhenCreated
                }

                // A detached fragment has no context; the thrown exception is caught below and
                // shown through onError.
                val context = this@UpdateDialogFragment.context
                    ?: throw UpdateException(-1, "Context is null")
                // Both file paths are built from the expected MD5, with an empty string used when
                // it is null.
                val tempFile = UpdateManager.getTempApkFile(context, data.package_md5 ?: "")
                val file = UpdateManager.getApkFile(context, data.package_md5 ?: "", data.version_no ?: "")

                var apkFileMd5: String? = null
                var apkFileExists = false

                // Hashing reads the whole file, so it runs on the IO dispatcher; the results are
                // read after withContext returns.
                withContext(Dispatchers.IO) {
                    // 2. 判断 apk 文件是否已存在，并且 md5 验证通过，如果通过，则直接安装
                    apkFileMd5 = UpdateManager.computeMd5(file)
                    apkFileExists = file.exists()
                }

                // The blank check matters: if both the computed and expected hashes are null they
                // compare equal, but isNullOrBlank rejects the match.
                if (apkFileExists && apkFileMd5 == data.package_md5 && !apkFileMd5.isNullOrBlank()) {
                    LogUtils.i("UpdateManager ->  文件已经存在，并md5校验通过，直接安装。")
                    // The button comes back before the installer opens, so the dialog can be used
                    // again if the user returns.
                    showUpdateButton()
                    context.installApk(file)
                    return@launchWhenCreated
                }

                LogUtils.i("UpdateManager ->  开始下载apk，path:${data.package_uri}")

                //  3.[正常更新流程] 如果 apk md5 验证不通过，则开始下载。
                var lastProgress = 0
                // Hides the button and shows the bar at 0 before any bytes arrive.
                showProgress(lastProgress)
                // The callback gets progress as a Float and switches to Main because it changes
                // views.
                Downloader.download(data.package_uri, tempFile, file) {
                    // progress>=100, 校验后开始安装
                    withContext(Dispatchers.Main) {
                        // Redraws only when the whole-number progress has grown by at least 1; for
                        // example, with lastProgress 12, 12.7 gives 12 and is skipped, while 13.1
                        // gives 13 and is drawn.
                        if (it.toInt() - lastProgress >= 1) {
                            showProgress(it.toInt())
                            lastProgress = it.toInt()
                            LogUtils.i("UpdateManager ->  downloading progress:${it.toInt()}")
                        }
                        if (it >= 100F) {
                            // Errors in this block are only toasted and logged, so no retry dialog
                            // appears for them.
                            try {
                                showUpdateButton()
                                // 4.[正常更新流程] 下载完成校验 md5，匹配则安装，不匹配则报错
                                val downloadFileMd5 =
                                    withContext(Dispatchers.IO) {
                                        UpdateManager.computeMd5(file)
                                    }
                                LogUtils.i(
                                    "UpdateManager ->  下载完成 " +
                                            "本地md5:${downloadFileMd5} 指定md5:${data.package_md5} " +
                                            "file: path:${file.absolutePath} length:${file.length()}"
                                )
                                // Same rule as the earlier check: the hashes must be equal and not
                                // blank. A mismatch is reported as 10049 with both hashes in the
                                // message.
                                if (downloadFileMd5 == data.package_md5 && !downloadFileMd5.isNullOrBlank()) {
                                    context.installApk(file)
                                } else {
                                    // md5 校验错误
                                    onError(
                                        data,
                                        UpdateException(
                                            10049,
                                            ResUtils.string(
                                                R.string.updatelocal_file_verify_failed,
                                                downloadFileMd5,
                                                data.package_md5
                                            )
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                Toaster.show(e.message)
                                LogUtils.e("UpdateManager ->  ${e.message}")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception that reaches here, such as the null-context case, gets the retry
                // dialog.
                onError(data, e)
                LogUtils.e(e)
                LogUtils.e("UpdateManager ->  ${e.message}")
            } finally {
                // finally runs on normal return, on early return and on error, so the guard is
                // always cleared.
                mExecuting = false
                if (data.is_force_update != 1) {
                    setCancelable(true)
                }
            }
        }
    }

    /**
     * Builds a user message from the exception. Network errors and HttpException get the generic
     * text with code 10046, the same as an UpdateException with code 10046. Other UpdateExceptions
     * show their own message plus their code. The fallback after the when is used only when the
     * last branch gives a null message, e.g. a message-less IllegalStateException becomes "Unknown
     * error (IllegalStateException)".
     */
    private fun onError(data: ApkVersionInfo, e: Exception) {
        val message = when (e) {
            is ConnectException,
            is SocketTimeoutException,
            is UnknownHostException,
            is HttpException,
            is SocketException -> {
                ResUtils.string(com.selreria.common.R.string.common_update_error) + ResUtils.string(R.string.theme_code, 10046)
            }
            is UpdateException -> {
                if (e.code == 10046) {
                    ResUtils.string(R.string.common_update_error) + ResUtils.string(
                        R.string.theme_code,
                        10046
                    )
                } else {
                    e.message + ResUtils.string(R.string.theme_code, e.code)
                }
            }
            else -> {
                e.message
            }
        } ?: "Unknown error (${e.javaClass.simpleName})"
        LogUtils.e(e)
        LogUtils.e("UpdateManager ->  ${e.message}")
        // 强更版只有重试按钮，可选版有取消和重试 2 个按钮。
        if (data.is_force_update != 1) {
            // The positive button closes the dialog first and then starts retry; the negative
            // button has no handler.
            CommonDialog.newInstance(
                null,
                message,
                ResUtils.string(R.string.theme_cancel),
                ResUtils.string(R.string.theme_retry),
                null,
                positiveOnClick = {
                    it.dismiss()
                    retry(data)
                }
            ).show(
                childFragmentManager, ""
            )
        } else {
            CommonDialog.newInstance(
                null,
                message,
                null,
                ResUtils.string(R.string.theme_retry),
                null,
                positiveOnClick = {
                    it.dismiss()
                    retry(data)
                }
            ).show(
                childFragmentManager, ""
            )
        }

        // Brings the button back so the user can start again even after closing the error dialog.
        showUpdateButton()
    }

    /**
     * With mExecuteCount at 1 (one failed run) it clicks the button again. At 2 or more it opens
     * download_url with ACTION_VIEW, unless that URL is blank or AppConfigHolder.isSpecialUser()
     * is true, in which case it clicks again.
     */
    private fun retry(data: ApkVersionInfo) {
        try {
            // 执行不足 2 次时直接重新执行，否则跳转下载页。
            if (mExecuteCount < 2) {
                view?.findViewById<TextView>(R.id.tvImmUpdate)?.performClick()
            } else {
                // 跳转 Web 下载
                if (data.download_url.isNullOrBlank() || AppConfigHolder.isSpecialUser()) {
                    view?.findViewById<TextView>(R.id.tvImmUpdate)?.performClick()
                } else {
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.download_url)))
                }
            }
        } catch (e: Exception) {
            // Catches failures such as startActivity finding no app for the URL, falling back to
            // the class name when there is no message.
            Toaster.show(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Swaps the update button for the progress text and bar; requireView throws if the view is
     * already gone.
     */
    private fun showProgress(process: Int) {
        requireView().findViewById<TextView>(R.id.tvImmUpdate).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.updateProgress).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = process
    }

    /**
     * The opposite of showProgress: shows the button and hides the progress widgets.
     */
    private fun showUpdateButton() {
        requireView().findViewById<TextView>(R.id.tvImmUpdate).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.updateProgress).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }


    /**
     * companion object for invoke newInstance
     */
    @ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
    companion object {

        /**
         * CreateFragment
         * @return UpdateDialogFragment
         */
        fun newInstance(apkVersionInfo: ApkVersionInfo): UpdateDialogFragment {
            return UpdateDialogFragment().apply {
                // Uses the same key that onViewCreated reads; because the info is stored in the
                // arguments, it is restored when the framework recreates the fragment.
                arguments = bundleOf("arg_key_apk_version_info" to apkVersionInfo)
            }
        }
    }
}
