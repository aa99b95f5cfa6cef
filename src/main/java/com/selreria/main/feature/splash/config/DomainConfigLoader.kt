/*
 * Builds the domain configuration in two stages and returns it to the startup flow.
 * resolveDomainConfig builds a bucket name from the hour, using network time or the device clock.
 * It then downloads an encrypted payload from up to three storage URLs in turn, decrypts and
 * parses it, and runs the result through DomainInspector. fetchDomain stores that result in
 * AppConfigHolder and then requests the global configuration; if that response's yxd section
 * converts into a DomainConfig, that replaces the stored one. Progress values 40, 60 and 80 go to
 * AppInitLiveData along the way, and failures surface as AppException codes.
 */
package com.selreria.main.feature.splash.config

import com.google.gson.Gson
import com.selreria.common.api.DomainInspector
import com.selreria.common.api.DomainService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppException
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.extensions.md5
import com.selreria.common.livedata.AppInitLiveData
import com.selreria.common.utils.DecryptUtil
import com.selreria.common.utils.LogUtils
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 域名配置加载器
 * 负责从 OSS/网络 获取并解析域名配置
 */
class DomainConfigLoader : DomainSource() {


    /**
     * 主加载入口
     */
    override suspend fun fetchDomain(next: Next): DomainConfig {


        // Stored before the global request so the fallback return further down always has a value;
        // an AppException from resolveDomainConfig propagates unchanged because this call sits
        // outside the try.
        AppConfigHolder.domainConfig = resolveDomainConfig()
        AppInitLiveData.getInstance().postValue(60)

        // Domain 配置已完成，开始请求 global 配置
        AppInitLiveData.getInstance().postValue(80)
        // 尝试获取 Global Config
        var step = 4 // 获取 global 配置失败
        try {
            val globalConfig = fetchGlobalConfig()
            step = 41 // 默认无有效数据

            // 使用 let 将可空变量 yxd 转换为非空对象 config
            globalConfig.yxd?.let { config ->
                // 检查 app_key 与 content 是否有效
                if (!config.app_key.isNullOrEmpty() && !config.content.isNullOrEmpty()) {
                    LogUtils.i("get_domain->global有游戏盾的配置")

                    // 转换数据
                    val yxdData = toYxdConfig(config)
                    // Set only after toYxdConfig returns, so an exception thrown inside
                    // toYxdConfig is reported as 41.
                    step = 42

                    // 对 app_key 判空
                    if (!yxdData.app_key.isNullOrEmpty() && yxdData.params != null) {
                        LogUtils.i("get_domain->global有配置有效的yxd数据")

                        // 转换 Domain
                        val domainConfigTemp = toDomainConfig(yxdData)

                        step = 43 // 尝试解析失败

                        // 对 domainConfigTemp 判 null
                        if (domainConfigTemp != null) {
                            LogUtils.i("get_domain->domain转换成功")
                            // The raw yxd config is cached only when conversion succeeded, and
                            // only then does the converted value replace the config stored from
                            // storage.
                            cacheYxd(config) // 缓存原始 config
                            AppConfigHolder.domainConfig = domainConfigTemp
                            return AppConfigHolder.domainConfig
                        } else {
                            LogUtils.i("get_domain->domain转换失败")
                        }
                    } else {
                        // yxdData 内部数据无效或 app_key 为空
                        LogUtils.i("get_domain->global没有有效的yxd数据")
                        step = 42
                    }
                } else {
                    LogUtils.i("get_domain->global没有游戏盾的配置")
                }
            } ?: run {
                LogUtils.i("get_domain->global没有游戏盾的配置")
                // yxd 为 null
                step = 41
            }

            // Fallback: 如果上面没有 return，使用本地配置
            LogUtils.i("get_domain->使用本地配置接口获取的Domain")
            // Reached when yxd is null, incomplete or not convertible; returns the config stored
            // from the storage download.
            return AppConfigHolder.domainConfig

        } catch (e: Exception) {
            LogUtils.i("get_domain->e=$e")
            throw AppException(if (e.toString().contains("gson")) 44 else step)
        }
    }

    // ================== Private Logic Methods ==================

    /**
     * 核心流程：获取并解析 Domain 配置
     */
    private suspend fun resolveDomainConfig(): DomainConfig {
        // 1. 获取 NTP 时间 (Suspend)
        val ntpDate = fetchNtpDate()
        val currentTime = System.currentTimeMillis()
        LogUtils.i("get_domain->-ntpDate=$ntpDate currentTimeMillis:$currentTime")

        // When no host gave a network time, the device clock decides which hourly bucket is used.
        val time = ntpDate ?: currentTime

        // 2. 计算 Bucket Name
        val dataStr = formatDateHour(time)
        LogUtils.i("get_domain->-dataStr=$dataStr")
        // The hour string and the key are hashed together, so the bucket name changes every hour
        // and depends on the clock used above.
        var bucketName = (dataStr + "YOUR_BUCKET_KEY").md5().lowercase()

        LogUtils.d("get_domain->-bucketName=$bucketName")
        // Keeps the 18 characters at indices 8 through 25; for a 32-character digest that drops
        // the first 8 and the last 6.
        if (bucketName.length > 25) {
            bucketName = bucketName.substring(8, 26)
        }
        LogUtils.d("get_domain->-bucketName2=$bucketName")

        // rnd is in 0..9999, so randomStr is a Long between time and time + 9999, giving each call
        // a different _t query value.
        val rnd = (Math.random() * 10000).toLong()
        val randomStr = time + rnd

        val ksyOssUrl = String.format(
            "https://%s.ks3-sgp.ksyun.com/%s.png?_t=%s",
            bucketName, "dt088awrdh", randomStr
        )
        val googleOssUrl = String.format(
            "https://storage.googleapis.com/%s/%s.png?_t=%s",
            bucketName, "dt088awrdh", randomStr
        )
        val awsOssUrl = String.format(
            "https://%s.s3.ap-east-1.amazonaws.com/%s.png?_t=%s",
            bucketName, "dt088awrdh", randomStr
        )

        // 3. 依次尝试获取（降级策略）
        val result = try {
            // The URLs are tried in the order second, third, first; each later one is fetched only
            // if the previous fetch threw.
            LogUtils.d("get_domain->-googleOssUrl:start=$googleOssUrl")
            DomainService.getService().fetchUrl(googleOssUrl)
        } catch (e: Exception) {
            LogUtils.e(e)
            try {
                LogUtils.d("get_domain->-awsOssUrl:start=$awsOssUrl")
                DomainService.getService().fetchUrl(awsOssUrl)
            } catch (e: Exception) {
                LogUtils.e(e)
                try {
                    LogUtils.d("get_domain->-ksyOssUrl:start=$ksyOssUrl")
                    DomainService.getService().fetchUrl(ksyOssUrl)
                } catch (e: Exception) {
                    // The code depends only on whether network time was obtained: 10045 if ntpDate
                    // is non-null and non-zero, otherwise 10044.
                    val errorType = if (ntpDate != null && ntpDate != 0L) 10045 else 10044
                    throw AppException(errorType)
                }
            }
        }
        // Posted only after one download succeeded, before decryption, so 40 still shows even if
        // decryption then fails.
        AppInitLiveData.getInstance().postValue(40)
        val originalDomainConfig = decryptDomainConfig(result)
        return DomainInspector.checkAndResetDomain(originalDomainConfig)
    }

    /**
     * 解析加密的 Domain 配置
     */
    private fun decryptDomainConfig(result: String): DomainConfig {
        try {
            LogUtils.i("get_domain->-result:$result")
            LogUtils.i("get_domain->-BUCKET_KEY:******")

            val decryptStr = DecryptUtil.decryptECB(result, "YOUR_BUCKET_KEY")
            LogUtils.i("get_domain->-decrypt:$decryptStr")

            // Any failure in decryption or JSON parsing is rethrown as AppException(2), so the
            // cause is not passed on to the caller.
            return Gson().fromJson(decryptStr, DomainConfig::class.java)
        } catch (e: Exception) {
            // 解析异常统一归类为错误码 2
            throw AppException(2)
        }
    }

    // ================== Low Level Methods ==================


    private fun formatDateHour(timeMillis: Long): String? {
        // Hour-level precision in a fixed GMT+08 zone, so the resulting ten-digit
        // year-month-day-hour string is the same on devices in any time zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        // A zero time gives null instead of a formatted string.
        return if (timeMillis == 0L) null else dateFormat.format(Date(timeMillis))
    }

    /**
     * Only the HTTP Date response header is read; 3-second connect and read timeouts apply, and a
     * missing header (0) or any exception returns null.
     */
    private fun fetchHttpDate(url: String): Long? {
        return try {
            val mUrl = URL(url)
            val conn = mUrl.openConnection()
            try {
                conn.connectTimeout = 3000
                conn.readTimeout = 3000
                conn.connect()
                val date = conn.date
                if (date == 0L) null else date
            } finally {
                (conn as? HttpURLConnection)?.disconnect()
            }
        } catch (e: Exception) {
            LogUtils.e("get_domain-> url:$url -net-time-e=$e")
            null
        }
    }

    /**
     * 获取 NTP 时间
     * 1. 只要有任意一个 Host 返回有效值，立即返回。
     * 2. 定义了两种终止情况：
     *    - 某个接口成功 (拿到非 0 的 ntpDate -> return)
     *    - 所有接口完成 (completedCount = 总数 -> return)
     */
    private suspend fun fetchNtpDate(): Long? = withContext(Dispatchers.IO) {
        // Each host is asked only for its HTTP Date header through fetchHttpDate; no NTP protocol
        // exchange takes place.
        val hostList = arrayListOf(
            "http://pool.ntp.org",
            "http://0.pool.ntp.org",
            "http://1.pool.ntp.org",
            "http://2.pool.ntp.org",
            "http://3.pool.ntp.org",
            "http://asia.pool.ntp.org",
            "http://time1.google.com",
            "http://time.apple.com",
            "http://time.windows.com",
            "http://time.nist.gov",
            "http://stdtime.gov.hk"
        )

        // Written by the per-host coroutines and read by the polling loop below; the first
        // non-null value is kept.
        var ntpDate: Long? = null

        // 记录已完成（无论成功失败）的请求数量
        val completedCount = AtomicInteger(0)

        // 创建一个 IO 作用域来启动请求任务
        val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        // 启动一个协程来遍历所有 Host，不阻塞下面的等待循环
        requestScope.launch {
            // 遍历地址
            for (host in hostList) {

                // 1. Launch 单个耗时任务，获取 Job 对象，方便后续监听
                val job = launch(Dispatchers.IO) {
                    // Each host runs in its own coroutine, so all eleven requests proceed
                    // concurrently.
                    val runTime = fetchHttpDate(host)

                    // 2. 当前请求协程仍存活时才写入结果
                    if (isActive) {
                        // A value is written only while ntpDate is still unset, so a later host
                        // cannot replace the first result.
                        if (ntpDate == null) {
                            ntpDate = runTime
                        } else if (ntpDate == 0L) {
                            ntpDate = runTime
                        }
                    }
                }

                // 监听任务结束（无论是成功、失败还是被动取消），增加完成计数
                job.invokeOnCompletion {
                    // Runs on success, failure and cancellation alike, so the count can reach
                    // hostList.size even when every host fails.
                    completedCount.incrementAndGet()
                }
            }
        }

        // 循环等待结果，直到 有结果 OR 所有接口完成
        while (isActive) { // 检查外层协程是否还存活
            // 条件A: 拿到了有效时间 (且非0)
            if (ntpDate != null && ntpDate != 0L) {
                // Because of the 100 ms delay below, a result is noticed up to about 100 ms after
                // it arrives.
                break
            }

            // 条件B: 所有接口都请求完了，但都没拿到有效时间
            if (completedCount.get() >= hostList.size) {
                // All hosts finished without a usable time; ntpDate stays null and
                // resolveDomainConfig falls back to the device clock.
                break
            }

            // 短时间等待，避免空转
            kotlinx.coroutines.delay(100)
        }

        LogUtils.i("get_domain-> getNtpDate -> isActive:$isActive ntpDate:$ntpDate completionCount:$completedCount total:${hostList.size}")

        // 结束后主动取消 requestScope，停止还在跑的请求
        requestScope.cancel()

        // 返回收集到的结果
        ntpDate
    }

}
