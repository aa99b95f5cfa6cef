/*
 * Queues SVGA URLs and preloads them into the SVGA cache one at a time, and separately decodes and
 * plays SVGA files in views. enqueue adds a URL and drains the queue. Each preload that finishes,
 * fails or is already cached frees the busy slot and posts ready = true. The observer that init
 * registers drains again on that value, so without init the queue advances only on later enqueue
 * calls.
 */
package com.selreria.common.cache

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.LogUtils
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import java.net.URL
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SVGA 预加载和缓存管理
 * 提供统一的预加载接口，支持队列化预加载
 */
object SvgaPreloader {

    // 预加载队列
    private val urlQueue = ConcurrentLinkedQueue<URL>()

    // Set synchronously while a preload is in flight
    private val slotBusy = AtomicBoolean(false)

    // 预加载完成状态
    private val preloadReady = MutableLiveData<Boolean>().apply {
        // Starts as ready so the first drain can go ahead; postValue is asynchronous, so value
        // stays null, and drainQueue returns early, until the main thread applies it.
        postValue(true)
    }

    /**
     * 初始化 SVGA 播放器
     */
    fun init(context: Context) {
        SVGALogger.setLogEnabled(false)
        SVGAParser.shareParser().init(context)
        preloadReady.observeForever { ready ->
            if (ready) {
                drainQueue()
            }
        }
    }

    /**
     * 预加载单个 SVGA 到队列
     */
    fun enqueue(path: String) {
        try {
            // A path that cannot become a URL is logged and dropped, but the drain is still
            // attempted.
            urlQueue.offer(path.toUrl())
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        drainQueue()
    }

    /**
     * 加载并显示 SVGA 动画
     * @param path: SVGA 图片地址（相对路径或完整 URL）
     * @param svgaView: 目标 SVGAImageView
     */
    fun loadSvga(path: String?, svgaView: SVGAImageView, callback: SVGACallback? = null) {
        // The callback is set on the view before decoding so it also hears when the animation
        // finishes; an empty path reports finished at once.
        svgaView.callback = callback
        if (path.isNullOrEmpty()) {
            callback?.onFinished()
            return
        }

        val url = path.toUrl()

        SVGAParser.shareParser().decodeFromURL(url, SvgaLoadCallback(svgaView, callback))
    }

    private class SvgaLoadCallback(
        private val svgaView: SVGAImageView,
        private val callback: SVGACallback?
    ) : SVGAParser.ParseCompletion {

        override fun onComplete(videoItem: SVGAVideoEntity) {
            svgaView.setImageDrawable(SVGADrawable(videoItem))
            svgaView.startAnimation()
        }

        override fun onError() {
            callback?.onFinished()
        }
    }

    /**
     * 预加载回调
     */
    private class PreloadCallback(private val url: URL) : SVGAParser.ParseCompletion {

        override fun onComplete(videoItem: SVGAVideoEntity) {
            slotBusy.set(false)
            preloadReady.postValue(true)
            LogUtils.i("preload SVGA onComplete: $url")
        }

        override fun onError() {
            slotBusy.set(false)
            preloadReady.postValue(true)
            LogUtils.i("preload SVGA onError: $url")
        }
    }

    /**
     * 处理队列中的下一个预加载任务
     */
    private fun drainQueue() {
        // 检查是否准备好处理下一个
        if (preloadReady.value != true) return
        // preloadReady is updated through postValue and can lag, so this compare-and-set is what
        // lets only one caller start a preload; each exit below releases it.
        if (!slotBusy.compareAndSet(false, true)) return

        // 获取队列头部，为空则返回
        val url = urlQueue.poll() ?: run {
            slotBusy.set(false)
            return
        }

        // 标记开始预加载
        preloadReady.postValue(false)

        // 检查缓存
        val cacheKey = SVGACache.buildCacheKey(url)
        LogUtils.i("preload SVGA cacheKey:$cacheKey")
        // An already cached URL frees the slot and posts ready again, so the observer moves on to
        // the next item without decoding.
        if (SVGACache.isCached(cacheKey)) {
            slotBusy.set(false)
            preloadReady.postValue(true)
            LogUtils.i("preload SVGA onCache")
            return
        }

        // 执行预加载
        SVGAParser.shareParser().decodeFromURL(url, PreloadCallback(url))
    }

    /**
     * 将路径转换为 URL
     */
    private fun String.toUrl(): URL {
        // Any path starting with "http", which includes https, is used as is; "gift/a.svga"
        // becomes "<public url>/gift/a.svga".
        return if (this.startsWith("http")) {
            URL(this)
        } else {
            URL("${AppConfigHolder.domainConfig.getPublicUrl()}/$this")
        }
    }
}
