/*
 * Fetches version info from the server, shows an update dialog for forced updates, and manages APK
 * files under cacheDir/apks. fetchVersionInfo queries ApiService on an IO coroutine and posts the
 * result to a LiveData. Screens subscribe through observeVersionInfo and pass each value to
 * handleVersionResult, which marks it consumed so that only one dialog appears. The file helpers
 * name temp and final APKs by MD5, hash files or directory trees, and clear the cache.
 */
package com.selreria.update.refactoring

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.update.R
import com.selreria.update.refactoring.network.ApiService
import com.selreria.update.refactoring.bean.ApkVersionInfo
import com.selreria.update.refactoring.bean.UpdateVersionInfo
import com.selreria.update.refactoring.v.UpdateDialogFragment
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * UpdateManager 版本更新管理
 *
 * 获取版本信息、弹出版本更新弹窗、防止弹多个弹窗、管理apk缓存
 */
object UpdateManager {
    /**
     * LiveData replays the last value to each new observer, which is why every value carries an
     * isConsumed flag.
     */
    private val versionLiveData = MutableLiveData<UpdateVersionInfo>()
    private var fetchJob: Job? = null


    /**
     * BigInteger.toString drops leading zeros, so a digest whose first byte is 0x0a prints as 31
     * hex digits and gets one '0' prepended to reach 32.
     */
    private fun padMd5(md5: String): String {
        var md5Final = md5
        if (md5Final.length < 32) {
            val needFillCount = 32 - md5Final.length
            val sb = StringBuilder()
            for (i in 0 until needFillCount) {
                sb.append("0")
            }
            val tempMd5 = sb.append(md5Final).toString()
            LogUtils.i("UpdateManager ->  fillMd5 original:$md5Final final:$tempMd5")
            md5Final = tempMd5
        } else {
            LogUtils.i("UpdateManager ->  fillMd5 original:$md5 final:$md5")
        }

        return md5Final
    }

    /**
     * 显示弹窗
     * @param info 更新数据
     */
    private fun showDialog(info: ApkVersionInfo, manager: FragmentManager) {
        val dialog = UpdateDialogFragment.newInstance(info)
        dialog.show(manager, "UpdateDialogFragment")
    }


    /**
     * A directory contributes every regular file beneath it, in listFiles order; a missing path
     * adds no bytes.
     */
    private fun updateDigest(file: File, digest: MessageDigest) {
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            val subFiles = file.listFiles()
            subFiles?.forEach {
                if (it.isDirectory) {
                    updateDigest(it, digest)
                } else {
                    updateDigestWithFile(it, digest)
                }
            }

        } else {
            updateDigestWithFile(file, digest)
        }
    }

    /**
     * Children are deleted depth-first before the directory itself, because File.delete fails on a
     * non-empty directory.
     */
    private fun clearDirectory(dir: File?) {
        if (dir != null) {
            if (dir.isDirectory) {
                val files = dir.listFiles()
                files?.forEach {
                    if (it.isDirectory) {
                        clearDirectory(it)
                    } else {
                        it.delete()
                    }
                }

            }
            dir.delete()
        }
    }

    /**
     * Only the len bytes actually read are passed on, so a short final read adds no stale buffer
     * bytes; use closes the stream even if reading throws.
     */
    private fun updateDigestWithFile(file: File, digest: MessageDigest) {
        val byteArray = ByteArray(1024)
        var len = 0
        val inputStream = FileInputStream(file)
        inputStream.use {
            len = inputStream.read(byteArray)
            while (len != -1) {
                digest.update(byteArray, 0, len)
                len = inputStream.read(byteArray)
            }
        }
    }

    /**
     * The directory is recreated on demand, so callers still get a usable path after clearApkCache
     * deleted it.
     */
    private fun getApkCacheDir(context: Context): File {
        val apkCacheDir = File("${context.cacheDir?.path}${File.separator}apks")
        if (!apkCacheDir.exists()) {
            LogUtils.i("UpdateManager ->  目录" + apkCacheDir + " 不存在,开始创建")
            apkCacheDir.mkdirs()
        }
        return apkCacheDir
    }

    private fun readVersionName(context: Context): String {
        val tempContext = context.applicationContext
        val pm = tempContext.packageManager
        val packageInfo =
            pm.getPackageInfo(tempContext.packageName, 0)
        return packageInfo.versionName
    }

    fun getTempApkFile(context: Context, md5: String): File {
        val apkCacheDir = getApkCacheDir(context)
        return File(apkCacheDir, "apk_$md5.temp")
    }

    /**
     * For example, md5 ff00 and version 2.1 give apks/ff00_2.1.apk, while the temp file for the
     * same digest is apks/apk_ff00.temp.
     */
    fun getApkFile(context: Context, md5: String, versionName: String): File {
        val apkCacheDir = getApkCacheDir(context)
        return File(apkCacheDir, "${md5}_$versionName.apk")
    }

    /**
     * Returns lower-case 32-digit hex, or null if reading throws; a missing path yields the digest
     * of zero bytes rather than null.
     */
    fun computeMd5(file: File): String? {
        //获取给定文件的MD5消息摘要
        val messageDigest = MessageDigest.getInstance("MD5")
        return try {
            updateDigest(file, messageDigest)
            val digestValue = BigInteger(1, messageDigest.digest())
            val md5Str = digestValue.toString(16)

            //16进制数字  不足32位的前面补0
            padMd5(md5Str)

        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 获取版本信息
     */
    fun fetchVersionInfo(context: Context) {
        // While a previous fetch is still running the call is ignored; a finished or failed job
        // lets a new fetch start.
        if (fetchJob?.isActive == true) {
            return
        }

        fetchJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val isTest = AppConfigHolder.isSpecialUser()
                // The version type sent to getVersion depends on whether AppConfigHolder reports a
                // special user.
                val lastTypeVersion = if (isTest) 3 else 4
                val currentVersionName = readVersionName(context.applicationContext)
                val res =
                    ApiService.apiService.getVersion(
                        currentVersionName,
                        lastTypeVersion
                    ).apiData()
                // postValue is used because this runs off the main thread; on failure, nothing is
                // posted.
                versionLiveData.postValue(res)
            } catch (e: Exception) {
                LogUtils.e("UpdateManager ->  ${e.message}")
            }

        }
    }

    /**
     * 监听版本信息,在activity,fragment->刷新界面调用
     */
    fun observeVersionInfo(
        owner: LifecycleOwner,
        observer: (versionInfo: UpdateVersionInfo) -> Unit
    ) {
        versionLiveData.observe(owner) { observer(it) }
    }


    /**
     * 处理版本回调结果,在activity,fragment的onResume里面调用即可  (防止多个弹窗)
     */
    fun handleVersionResult(data: UpdateVersionInfo, activity: FragmentActivity) {
        // The lock plus isConsumed ensures that, when several screens receive the same value, only
        // the first one handles it.
        synchronized(this) {
            val activityName = activity.javaClass.simpleName
            val currentState = activity.lifecycle.currentState
            LogUtils.i("UpdateManager ->  处理版本信息回调结果 >> isConsumed:${data.isConsumed}  activity:$activityName currentState:${currentState.name}")
            data.apply {
                if (isConsumed == true) {
                    return
                }
                // Only control_type 1 can lead to a dialog; values of any other type are just
                // marked consumed.
                isConsumed = true
                //强更
                if (data.control_type == 1) {
                    //最新版本无下载地址，不弹窗,只有强更才弹窗
                    if (data.version == null || data.version?.package_uri.isNullOrBlank()) {
                        // A forced update without a package URI shows a toast with code 10050 and
                        // no dialog.
                        val msg =
                            "${ResUtils.string(R.string.updatelocal_data_wrong_cannot_update)}${
                            ResUtils.string(
                                R.string.theme_code,
                                10050
                            )
                            }"
                        Toaster.show(msg)
                        LogUtils.i("UpdateManager ->  $msg${GsonHolder.gson.toJson(data)}")
                        return@apply
                    }
                    //页面resume后再弹窗
                    activity.lifecycleScope.launchWhenResumed {
                        // launchWhenResumed defers this until the activity is resumed; version is
                        // non-null here because of the check above.
                        showDialog(data.version!!, activity.supportFragmentManager)
                    }

                }
            }

        }
    }

    /**
     * Removes the apks directory with everything in it; exceptions are logged, not rethrown.
     */
    fun clearApkCache(context: Context) {
        try {
            clearDirectory(getApkCacheDir(context))
        } catch (e: Exception) {
            LogUtils.e(e)
            LogUtils.i("UpdateManager ->  ${e.message}")
        }
    }
}
