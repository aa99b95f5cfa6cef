/*
 * Shrinks an image file on Dispatchers.Default. It first reads only the image bounds, then picks a
 * whole-number sample size by comparing the longer side with its limit. It either returns the
 * original file or decodes at that sample size and saves the result to a file named by timestamp
 * under temp_images in the cache directory.
 */
package com.selreria.common.utils

import android.graphics.BitmapFactory
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object BitmapUtils {
    suspend fun sampleSizeBitmap(path: String?, maxHeight: Float, maxWidth: Float): File =
        withContext(Dispatchers.Default) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true // 只解码边缘大小
            BitmapFactory.decodeFile(path, options)
            options.inJustDecodeBounds = false
            val w = options.outWidth
            val h = options.outHeight
            // Rounds to the nearest integer. Example: 4000x3000 with maxWidth 1080 gives 4000/1080
            // + 0.5 = 4.2, so 4. A square 2000 image with maxWidth 800 and maxHeight 1000 uses the
            // smaller limit: 2.5 + 0.5 = 3.
            val scale = if (w > h && w > maxWidth) {
                (w / maxWidth + 0.5).toInt()
            } else if (h > w && h > maxHeight) {
                (h / maxHeight + 0.5).toInt()
            } else if (w == h && (w > maxWidth || h > maxHeight)) {
                (if (maxWidth < maxHeight) {
                    w / maxWidth + 0.5
                } else {
                    h / maxHeight + 0.5
                }).toInt()
            } else {
                1
            }
            options.inSampleSize = scale
            // If reading the bounds fails, the width and height are -1, so the last branch gives 1
            // and the input path is returned as a File unchanged.
            if (scale <= 1) {
                File(path)
            } else {

                val dirPath = File(AppContext.context.cacheDir, "temp_images")
                if (!dirPath.exists()) {
                    dirPath.mkdirs()
                }
                val tempFile = File(dirPath, System.currentTimeMillis().toString())
                val bm = BitmapFactory.decodeFile(path, options)
                BitmapUtil.getInstance().saveBitmap(bm, tempFile)
                tempFile
            }
        }



}
