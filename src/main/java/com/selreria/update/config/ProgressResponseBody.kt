/*
 * Wraps an OkHttp response body so that reading its bytes posts download progress as an IntPair
 * event on the default EventBus. The source is wrapped and buffered once at construction. Each
 * read adds to a running byte count, turns it into a percentage of the delegate's content length,
 * and posts only when that whole-number percentage changes. Length and type come straight from the
 * delegate.
 */
package com.selreria.update.config

import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import okio.Source
import org.greenrobot.eventbus.EventBus

/**
 * 下载apk的监听回调
 */
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
class ProgressResponseBody(private val delegate: ResponseBody) : ResponseBody() {
    /**
     * Built once, so every caller of source() gets this same buffer and all reads pass through one
     * counter.
     */
    private val bufferedSource = wrapSource(delegate.source()).buffer()
    
    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            private var totalBytes = 0L
            private var lastPercent = 0
            
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                totalBytes += if (bytesRead != -1L) bytesRead else 0L
                // An unknown length (-1) or zero length skips progress, which also avoids dividing
                // by zero; for example, 250 bytes read of 1000 gives 25.
                if (bytesRead != -1L && this@ProgressResponseBody.delegate.contentLength() > 0L) {
                    val event = IntPair()
                    event.first = (totalBytes * 100F / this@ProgressResponseBody.delegate.contentLength()).toInt()
                    event.second = 100
                    if(lastPercent!=event.first) {
                        lastPercent = event.first
                        EventBus.getDefault().post(event)
                        // Logs only at multiples of ten, so at most about eleven lines per
                        // download.
                        if(event.first%10==0) {
                            LogUtils.d("LocalUpdate-event-progress="+event.first)
                        }
                    }
                }
                return bytesRead
            }
        }
    }

    override fun contentLength() = delegate.contentLength()
    override fun contentType() = delegate.contentType()
    override fun source() = bufferedSource
}
