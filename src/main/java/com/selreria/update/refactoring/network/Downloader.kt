/*
 * Downloads a file with resume support. Bytes are written into a partial file, continuing from its
 * current length through a Range request, and the partial file is renamed to the final file once
 * everything has arrived. Progress is reported as a percentage of the whole file, counting the
 * bytes already on disk, and reading stops when the coroutine is no longer active.
 */
package com.selreria.update.refactoring.network

import com.selreria.common.utils.LogUtils
import com.selreria.update.refactoring.exception.UpdateException
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

object Downloader {

    suspend fun download(
        url: String,
        partFile: File,
        finalFile: File,
        onProgress: suspend (progress: Float) -> Unit
    ): File {
        return withContext(Dispatchers.IO) {
            var partLen = partFile.length()
            // Resume from the end of an existing partial file
            var range: String? = null
            if (partFile.exists()) {
                range = "bytes=$partLen-"
            }

            LogUtils.i("Downloader ->  download:$url range:$range")

            val response = ApiService.buildApiService().streamFile(url, range)
            if (!response.isSuccessful) {
                LogUtils.e("Downloader ->  ${response.message()}")
                throw UpdateException(10046, response.message())
            }
            // Any status other than 206 means the server sent the whole file instead of the
            // requested range, so writing restarts at offset zero.
            if (response.code() != 206) partLen = 0L

            val body: ResponseBody? = response.body()
            if (body == null) {
                LogUtils.e("Downloader ->  download Response's body is null")
                throw UpdateException(10048, "Response's body is null")
            }

            async(context = Dispatchers.IO) {
                val totalLen: Long = body.contentLength()
                val buf = ByteArray(1024)

                if (totalLen <= 0) {
                    LogUtils.i("Downloader ->  content length unknown")
                }

                body.byteStream().use { input ->
                    RandomAccessFile(partFile, "rw").use { raf ->
                        raf.setLength(partLen)
                        // setLength drops any bytes beyond partLen, so a full-body response
                        // overwrites the partial file from the beginning.
                        raf.seek(partLen)

                        // On a 206 response contentLength counts only the remaining bytes, so the
                        // total is totalLen + partLen. For example, 400 bytes on disk and 600
                        // remaining start at 40%, and 300 more bytes read give 70%.
                        if (totalLen > 0) onProgress(partLen.toFloat() / (totalLen + partLen) * 100)
                        var len = 0
                        var downloadedLen = 0L
                        // Leaving the loop on cancellation keeps what was already written in
                        // partFile for a later resume.
                        while (isActive && input.read(buf).also { len = it } != -1) {
                            raf.write(buf, 0, len)
                            downloadedLen += len
                            if (totalLen <= 0) continue
                            val progress = (downloadedLen + partLen).toFloat() / (totalLen + partLen) * 100
                            if (progress == 100F) {
                                partFile.renameTo(finalFile)
                            }
                            onProgress(progress)
                        }
                        // When the length is unknown no percentage can be computed, so completion
                        // is only signalled once the stream ends.
                        if (totalLen <= 0 && isActive) {
                            partFile.renameTo(finalFile)
                            onProgress(100F)
                        }
                    }
                }
            }.await()

            finalFile
        }
    }

}
