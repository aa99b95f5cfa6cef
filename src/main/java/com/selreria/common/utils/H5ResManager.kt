/*
 * Keeps H5 resource packs (zip archives) unpacked under filesDir/H5cp and hands WebView callers a
 * file URI to each pack's index.html. Game packs come from a remote pack.json; a pack is
 * downloaded only when its folder is missing or the MD5 stored in SharedPreferences differs from
 * the pack's MD5. Downloads resume from a temp file in cacheDir, are MD5-checked, unzipped, and
 * their MD5 recorded. The separate "app" pack takes its URL and MD5 from global config and has its
 * own job and listener list. Listeners registered by the load methods are called on the main
 * thread and dropped after success, failure or destruction of their lifecycle owner.
 */
@file:ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")

package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import net.lingala.zip4j.ZipFile
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.game.H5Pack
import com.selreria.common.data.enums.GameTypeEnum
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.math.BigInteger
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * H5 资源包可选公用 Id
 */
private const val COMPONENT_CNAME = "component"

/**
 * 主游戏渠道 Id
 */
const val MAIN_GAME = "MainGame"

/**
 * 官方接口渠道 Id
 */
const val H5_API = "HSApi"


/**
 * 日志前缀
 */
private const val TAG = "H5ResManager -> "

object H5ResManager {

    /**
     * Game-pack listeners; notify methods read and prune this list only inside main-looper posts.
     */
    private val mListenerList = ArrayList<Listener>()
    /**
     * Listeners for the "app" pack only, fed by the notifyAppRes* methods.
     */
    private val mAppListenerList = ArrayList<Listener>()

    /**
     * Root for all extracted packs; lookups expect each pack at H5cp/<cname>/index.html, so the
     * archive's own layout must provide that folder.
     */
    private val mH5ResDirFile = File(AppContext.context.filesDir, "H5cp")
    /**
     * Its existence is required before success is reported for any game pack except
     * "send_code_captcha".
     */
    private val mH5ComponentHtmlFile = File("" + mH5ResDirFile + File.separator + "component")

    private var mJob: Job? = null //游戏资源下载任务
    private var mAppJob: Job? = null //App资源下载任务


    /**
     * Cancels any running game download before starting a new one; cname is used only to address
     * failure notices.
     */
    fun checkAndLoadRes(cname: String? = null) {
        mJob?.cancel()
        mJob = GlobalScope.launch(Dispatchers.IO) {
            loadAllRes(cname)
        }
    }


    /**
     * A blank cname never counts as valid, so such a pack is always queued for download.
     */
    private fun checkLocalResValidity(pack: H5Pack): Boolean {
        val cname = pack.cname
        if (cname.isNullOrBlank()) return false
        val matchGameResDir = getMatchGameResDir(cname)
        val cacheMd5 = getCacheMd5ByCName(cname)
        LogUtils.i("H5ResManager ->  cname:$cname local cache md5:$cacheMd5 pack.md5:${pack.md5} exists:${matchGameResDir.exists()}")
        if (matchGameResDir.exists() && cacheMd5 == pack.md5) return true
        return false
    }

    /**
     * mCname is set by the load methods and is what the notify methods match against.
     */
    open class Listener {
        var mCname: String? = null

        open fun onLoading(totalTask: Int, position: Int, process: Int) {
        }

        open fun onSuccess(uri: String) {
        }

        open fun onFailed(msg: String?) {
        }

    }


    /**
     * e.g. cname "app" is stored under "md5_app".
     */
    private fun cacheMd5Key(cname: String) = "md5_$cname"

    /**
     * Deletes children depth-first so each directory is empty before its own delete; null is a
     * no-op and a plain file is simply deleted.
     */
    fun deleteDirWithFile(dir: File?) {
        if (dir == null) return
        if (dir.isDirectory) {
            val fileIterator = dir.listFiles()
            if (fileIterator != null) {
                for (file in fileIterator) {
                    if (file.isDirectory()) deleteDirWithFile(file) else file.delete()
                }
            }
        }
        dir.delete()
    }

    private suspend fun downloadToDir(url: String, pack: H5Pack, process: (Float) -> Unit): File = withContext(Dispatchers.IO) {

        // The temp name is keyed by the pack MD5, so a partial download of the same pack version
        // resumes on the next run.
        val tempFile = File("${AppContext.context.cacheDir}", "H5_Res_${pack.md5}.temp")
        val rangeStart = tempFile.length()
        // An existing temp file of N bytes sends the header "bytes=N-", so the server's content
        // length is only the remaining part.
        val range = if (tempFile.exists()) "bytes=${rangeStart}-" else null

        LogUtils.i("H5ResManager ->  download:$url range:$range")

        val response = ApiService.getApi().downloadStream(url, range)
        if (!response.isSuccessful) {
            LogUtils.e("H5ResManager ->  ${response.message()}")
            throw RuntimeException(response.message())
        } else {
            val body = response.body() ?: run {
                LogUtils.e("H5ResManager ->  download Response's body is null")
                throw RuntimeException("Response's body is null")
            }

            // Returned even when nothing was written; callers check exists() before using it.
            val resFile = File("${AppContext.context.cacheDir}", "H5_Res_${pack.md5}.zip")
            async(Dispatchers.IO) {
                val contentLength = body.contentLength()
                var downloadSize = 0L

                // With an unknown or zero content length nothing is written and no progress is
                // reported.
                if (contentLength > 0L) {
                    val buff = ByteArray(1024)
                    var len: Int
                    val byteStream = body.byteStream()

                    byteStream.use { input ->
                        val rdiskfile = RandomAccessFile(tempFile, "rw").apply {
                            // Seeking to the bytes already present appends the new data after
                            // them.
                            seek(rangeStart)
                        }
                        rdiskfile.use {
                            // Progress counts the resumed part, e.g. 400 bytes already on disk and
                            // 600 remaining starts at 400/1000*100 = 40.
                            process(rangeStart / (contentLength + rangeStart).toFloat() * 100)
                            // Stops early when the coroutine is cancelled, leaving the temp file
                            // for a later resume.
                            while (isActive) {
                                len = input.read(buff)
                                if (len == -1) break
                                it.write(buff, 0, len)
                                downloadSize += len
                                val curProcess = ((downloadSize + rangeStart) / (contentLength + rangeStart).toFloat()) * 100
                                // The temp file becomes the .zip only when progress reaches
                                // exactly 100; in the example above, after 600 more bytes
                                // (1000/1000).
                                if (curProcess == 100f) tempFile.renameTo(resFile)
                                process(curProcess)
                                LogUtils.i("H5ResManager ->  download process:$curProcess% downloadSize: $downloadSize of $contentLength rangeLength:$rangeStart tempFile:${tempFile.length()}")
                            }
                        }
                    }
                }
            }.await()
            return@withContext resFile
        }
    }

    /**
     * Tries up to three times; the third failure throws, which loadAllRes turns into a failure
     * notice.
     */
    private suspend fun getPackList(): List<H5Pack>? = withContext(Dispatchers.IO) {
        var onceErrorCount = 0
        var sucessed = false
        var list: List<H5Pack>? = null
        while (!sucessed && onceErrorCount < 3) {
            try {
                var url = ""
                val is233 = "" == "233"
                if(is233){
                    url = "${AppConfigHolder.domainConfig.getBossPublicUrl()}/h5-game/233/pack.json?${DateUtils.getTimeMinute()}"
                }else{
                    url = "${AppConfigHolder.domainConfig.getBossPublicUrl()}/h5-game/pack.json?${DateUtils.getTimeMinute()}"
                }
                val packResp = ApiService.getApi().getH5PackByUrl(url)
                list = packResp.apiData()
                sucessed = true
            } catch (e: java.lang.Exception) {
                onceErrorCount++
                LogUtils.e(e)
                if (onceErrorCount >= 3) throw RuntimeException("Failed to get pack.json")
            }
        }
        return@withContext list
    }

    /**
     * BigInteger.toString(16) drops leading zeros, so the hex digest is left-padded back to 32
     * digits, e.g. a 30-digit result gets "00" in front.
     */
    private fun fillMd5(md5: String): String {
        if (md5.length >= 32) {
            LogUtils.i("H5ResManager ->  fillMd5 original:$md5 final:$md5")
            return md5
        } else {
            val count = (32 - md5.length)
            val result = StringBuilder().let {
                if (count > 0) for (i in 0 until count)
                    it.append("0")
                it
            }.append(md5).toString()
            LogUtils.i("H5ResManager ->  fillMd5 original:$md5 final:$result")
            return result
        }
    }

    /**
     * Packs already valid on disk are skipped; "component" is put first so the shared component is
     * unpacked before packs that depend on it.
     */
    private fun filterValidityResAndSort(packList: List<H5Pack>): List<H5Pack> {
        val list = ArrayList<H5Pack>()
        packList.forEach {
            if (checkLocalResValidity(it)) return@forEach
            if(it.cname == "component") list.add(0, it) else list.add(it)
        }
        return list
    }

    /**
     * Yields "" when nothing is stored, and null when SharedPreferences is unavailable.
     */
    fun getCacheMd5ByCName(cname: String) = SPHelper.getSharedPreferences()?.getString(cacheMd5Key(cname), "")

    private fun getMatchGameIndexFile(cname: String): File {
        return File("" + mH5ResDirFile + File.separator + cname, "index.html")
    }

    fun getMatchGameResDir(cname: String): File {
        return File("" + mH5ResDirFile + File.separator + cname)
    }

    /**
     * Packs are fetched one after another in sorted order, with a 1-based position for progress.
     */
    private suspend fun loadAllRes(cname: String?) {
        try {
            notifyOnLoading(0, 0, 0)

            val packList = getPackList()

            if (packList.isNullOrEmpty()) {
                notifyOnFailed(cname, "Pack list is empty (cname=$cname)")
                return
            }

            val downloadList = filterValidityResAndSort(packList)
            // Reached when every pack is already valid; listeners waiting on cname then get
            // onFailed.
            if (downloadList.isEmpty()) {
                notifyOnFailed(cname, "Download list is empty (cname=$cname)")
                return
            }


            var totalTask = downloadList.size
            var position = 0

            downloadList.forEach {
                position++
                loadPackRes(totalTask, position, it)
            }
        } catch (e: Exception) {
            notifyOnFailed(cname, e::class.java.simpleName)
            LogUtils.e(e)
        }
    }

    //App 主游戏本地缓存
    private suspend fun loadAppRes() {
        try {
            notifyAppResOnLoading( 0, 0, 0)

            // The app pack is not listed in pack.json; its URL and expected MD5 come from global
            // config.
            val resPath = AppConfigHolder.globalConfig?.h5_app_url
            val h5AppUrlMd5 =  AppConfigHolder.globalConfig?.h5_app_url_md5
            val matchGameResDir = getMatchGameResDir("app")
            val cacheMd5 = getCacheMd5ByCName("app")
            LogUtils.i("H5ResManager ->  cname:app local cache md5:$cacheMd5 h5AppUrlMd5:${h5AppUrlMd5} exists:${matchGameResDir.exists()}")
            // A null config MD5 never equals the stored string, so it always leads to a download.
            val resValidity = matchGameResDir.exists() && cacheMd5 == h5AppUrlMd5
            if(resValidity){
                notifyAppResOnSuccess("app")
                return
            }else{
                if (resPath.isNullOrBlank()) {
                    notifyAppResOnFailed("app", "Url must be not null")
                    return
                } else {
                    // The old folder is removed before downloading so no stale files remain mixed
                    // with the new version.
                    deleteDirWithFile( getMatchGameResDir("app"))
                    val zipFile = downloadToDir(resPath, H5Pack().apply {
                        md5 = h5AppUrlMd5
                    } ) {
                        // App progress is reported as a single task at position 0.
                        notifyAppResOnLoading(1, 0, it.toInt())
                    }

                    if (!zipFile.exists()) {
                        LogUtils.e("H5ResManager ->  zip文件不存，无法解压获取H5资源 resPath:$resPath")
                        notifyAppResOnFailed("app", "zip not exist")
                    } else if (!h5AppUrlMd5.equals(md5File(zipFile), true)) {
                        zipFile.delete()
                        notifyAppResOnFailed("app", "md5 mismatch")
                    } else {
                        unZipToDir(zipFile)
                        zipFile.delete()
                        // The MD5 is stored only after a successful unzip, so an interrupted unzip
                        // leaves the pack invalid for the next check.
                        putCacheMd5ByCName("app", h5AppUrlMd5)
                        notifyAppResOnSuccess("app")
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            notifyAppResOnFailed("app",  e::class.java.simpleName)
            LogUtils.e(e)
        }
    }

    private suspend fun loadPackRes(totalTask: Int, position: Int, pack: H5Pack) {
        try {
            val resPath = pack.path
            // A pack without a path is skipped without any notification.
            if (resPath.isNullOrBlank()) return
            // Existing files for this cname are wiped before its download starts.
            pack.cname?.takeIf { it.isNotBlank() }?.let { deleteDirWithFile(getMatchGameResDir(it)) }
            var versionUrl = "${AppConfigHolder.domainConfig.getBossPublicUrl()}/${resPath}"
            val zipFile = downloadToDir(versionUrl, pack) {
                notifyOnLoading( totalTask, position, it.toInt())
            }

            if (!zipFile.exists()) {
                LogUtils.e("H5ResManager ->  zip文件不存，无法解压获取H5资源 resPath:${pack.path}")
                notifyOnFailed( pack.cname, "zip not exist")
            } else if (!pack.md5.equals(md5File(zipFile), true)) {
                zipFile.delete()
                notifyOnFailed(pack.cname, "md5 mismatch")
            } else {
                unZipToDir(zipFile)
                zipFile.delete()
                pack.cname?.let { putCacheMd5ByCName(it, pack.md5) }
                notifyOnSuccess(pack.cname)
            }
        } catch (ex: Exception) {
            notifyOnFailed(pack.cname, "$ex")
            LogUtils.e(ex)
            LogUtils.e("H5ResManager ->  loadPackRes exception:${ex.message}")
        }

    }

    /**
     * For a directory all files are fed recursively into one digest; here it is always the
     * downloaded zip.
     */
    private fun md5File(file: File): String? {

        val digest = MessageDigest.getInstance("MD5")
        try {
            readFiles4Md5(file, digest)
            val bi = BigInteger(1, digest.digest())
            val md5 = bi.toString(16)
            return fillMd5(md5)
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    private fun notifyAppResOnFailed(cname: String, msg: String?) {
        // Each notify method posts to the main looper, so callbacks and list changes happen on the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            val temp: MutableList<Listener> = ArrayList()
            mAppListenerList.forEach {
                if (it.mCname == cname) {
                    temp.add(it)
                    it.onFailed(msg)
                }
            }
            // Notified listeners are removed, so each gets at most one final callback.
            mAppListenerList.removeAll(temp)
        }
    }

    private fun notifyAppResOnLoading( totalTask: Int, position: Int, process: Int) {
        Handler(Looper.getMainLooper()).post {
            // Loading updates go to every app listener regardless of cname and do not remove
            // anyone.
            mAppListenerList.forEach {
                it.onLoading(totalTask, position, process)
            }
        }
    }

    private fun notifyAppResOnSuccess(cname: String) {
        Handler(Looper.getMainLooper()).post {
            val temp: MutableList<Listener> = ArrayList()
            mAppListenerList.forEach {
                if (it.mCname == cname) {
                    it.mCname?.let { cname ->
                        val matchGameIndexFile = getMatchGameIndexFile(cname)
                        // A listener whose index.html is missing stays registered and gets no
                        // callback from this call.
                        if (matchGameIndexFile.exists()  ) {
                            temp.add(it)
                            it.onSuccess(Uri.fromFile(matchGameIndexFile).toString())
                        }
                    }
                }
            }
            mAppListenerList.removeAll(temp)
        }
    }

    private fun notifyOnFailed(cname: String?, msg: String?) {
        Handler(Looper.getMainLooper()).post {
            val temp: MutableList<Listener> = ArrayList()
            mListenerList.forEach {
                // A failure of the "component" pack fails every waiting game listener, since all
                // except the captcha page depend on it.
                if (it.mCname == cname || cname == "component") {
                    temp.add(it)
                    it.onFailed(msg)
                }
            }
            mListenerList.removeAll(temp)
        }
    }

    private fun notifyOnLoading( totalTask: Int, position: Int, process: Int) {
        Handler(Looper.getMainLooper()).post {
            mListenerList.forEach {
                it.onLoading(totalTask, position, process)
            }
        }
    }

    private fun notifyOnSuccess(cname: String?) {
        Handler(Looper.getMainLooper()).post {
            val temp: MutableList<Listener> = ArrayList()
            mListenerList.forEach {
                // When "component" succeeds, every listener is checked, so packs unpacked earlier
                // can now report success.
                if (it.mCname == cname || cname == "component") {
                    it.mCname?.let { cname ->
                        val matchGameIndexFile = getMatchGameIndexFile(cname)
                        // Success needs the listener's own index.html and, except for
                        // "send_code_captcha", the component folder.
                        if (matchGameIndexFile.exists()  && (cname == "send_code_captcha" || mH5ComponentHtmlFile.exists())) {
                            temp.add(it)
                            it.onSuccess(Uri.fromFile(matchGameIndexFile).toString())
                        }
                    }
                }
            }
            mListenerList.removeAll(temp)
        }
    }

    private fun putCacheMd5ByCName(cname: String, md5: String?) {
        // commit writes synchronously on the IO thread, so the MD5 is stored before the success
        // callback is posted.
        SPHelper.getSharedPreferences()?.edit()?.putString(cacheMd5Key(cname), md5)?.commit()
    }

    private fun readFile(file: File, digest: MessageDigest) {

        FileInputStream(file).use {
            val byteArray = ByteArray(1024)
            var len: Int
            while (it.read(byteArray).also { len = it } != -1) {

                digest.update(byteArray, 0, len)

            }

        }
    }

    private fun readFiles4Md5(file: File, digest: MessageDigest) {
        // A missing file feeds nothing into the digest.
        if (!file.exists()) return
        if (file.isDirectory()) {
            val fileArray: Array<File>? = file.listFiles()
            fileArray ?: return
            for (f in fileArray) {
                if (f.isDirectory()) {
                    readFiles4Md5(f, digest)
                } else {
                    readFile(f, digest)
                }
            }
        } else {
            readFile(file, digest)
        }
    }

    fun removeAppResListener(listener: Listener) {
        mAppListenerList.remove(listener)
    }

    fun removeListener(listener: Listener) {
        mListenerList.remove(listener)
    }

    private fun unZipToDir(zipFile: File) {
        LogUtils.i("H5ResManager ->  ${zipFile}文件解压到目录${mH5ResDirFile} 开始")
        if (!mH5ResDirFile.exists()) {
            LogUtils.i("H5ResManager ->  ${mH5ResDirFile}目录不存在，开始创建目录$mH5ResDirFile")
            mH5ResDirFile.mkdirs()
        }
        // Extracts into the root folder, so entries land wherever the archive's paths put them.
        ZipFile(zipFile).extractAll(mH5ResDirFile.toString())
        LogUtils.i("H5ResManager ->  ${zipFile}文件解压到目录${mH5ResDirFile}  完成")
    }

    fun checkAndLoadAppRes() {
        mAppJob?.cancel()
        mAppJob = GlobalScope.launch(Dispatchers.IO) {
            loadAppRes()
        }
    }

    fun commonSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            //允许访问本地文件
            allowFileAccess = true
        }
        webView.webViewClient = WebViewClient()
    }

    /**
     * When index.html already exists the cached app is reported at once without checking its MD5;
     * otherwise a download starts unless one is running, and the listener waits for its result.
     */
    fun loadApp(lifecycleOwner: LifecycleOwner, listener: Listener) {
        listener.mCname = "app"
        mAppListenerList.add(listener)
        val matchGameIndexFile = getMatchGameIndexFile("app")
        if (matchGameIndexFile.exists()) {
            notifyAppResOnSuccess("app")
        } else {
            if (mAppJob?.isActive != true) checkAndLoadAppRes()
        }
        // The listener is removed once the owner reaches DESTROYED, so no callback reaches a
        // destroyed screen.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                    H5ResManager.removeAppResListener(listener)
                    lifecycleOwner.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun loadLiveBet(lifecycleOwner: LifecycleOwner, key: String, listener: Listener) {
        var cname = key
        var gameTypeValue = GameTypeEnum.getGameTypeValue(cname)
        // These four game types share one pack named "yinduhonglv"; other keys are used as the
        // cname directly.
        if(gameTypeValue == GameTypeEnum.YD_HONG_LV_BCONE.value()
            || gameTypeValue == GameTypeEnum.YD_HONG_LV_EMERD.value()
            || gameTypeValue == GameTypeEnum.YD_HONG_LV_PARITY.value()
            || gameTypeValue == GameTypeEnum.YD_HONG_LV_SAPRE.value()) {
            cname = "yinduhonglv";
        }
        loadCommonHandle(lifecycleOwner, cname, listener)
    }

    fun loadLiveDoAward(lifecycleOwner: LifecycleOwner, listener: Listener) {
        loadCommonHandle(lifecycleOwner, "live_kaijiang", listener)
    }

    fun loadMainGame(lifecycleOwner: LifecycleOwner, listener: Listener) {
        loadCommonHandle(lifecycleOwner, "main_game", listener)

    }

    fun loadSendCodeCheck(lifecycleOwner: LifecycleOwner, listener: Listener) {
        listener.mCname = "send_code_captcha"
        mListenerList.add(listener)
        val matchGameIndexFile = getMatchGameIndexFile("send_code_captcha")
        // 验证码页面不依赖公共组件
        if (matchGameIndexFile.exists()) {
            notifyOnSuccess("send_code_captcha")
        } else {
            // If a game download is already running, no new one starts and this listener relies on
            // that job's notices.
            if (mJob?.isActive != true) checkAndLoadRes("send_code_captcha")
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                    H5ResManager.removeListener(listener)
                    lifecycleOwner.lifecycle.removeObserver(this)
                }
            }
        })

    }

    private fun loadCommonHandle(lifecycleOwner: LifecycleOwner, cname: String, listener: Listener) {
        listener.mCname = cname
        mListenerList.add(listener)
        val matchGameIndexFile = getMatchGameIndexFile(cname)
        // Both the pack's index.html and the shared component must exist to report success without
        // downloading.
        if (matchGameIndexFile.exists() && mH5ComponentHtmlFile.exists()) {
            notifyOnSuccess(cname)
        } else {
            if (mJob?.isActive != true) checkAndLoadRes(cname)
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                    H5ResManager.removeListener(listener)
                    lifecycleOwner.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
