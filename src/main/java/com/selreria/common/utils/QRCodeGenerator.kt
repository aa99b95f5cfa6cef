/*
 * Renders text as a black-and-white QR code bitmap with ZXing, logging and returning null when
 * encoding fails.
 */
package com.selreria.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object QRCodeGenerator {
    /** A black-on-white QR code of [content], [size] pixels square; null when there is nothing to encode. */
    fun createQRCodeBitmap(content: String?, size: Int): Bitmap? {
        if (content.isNullOrBlank()) return null
        return try {
            // MARGIN 1 keeps a quiet zone one module wide, and the encoder scales the code to fill
            // size by size.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
            // Pixel index it is column it % size and row it / size; for size 200, index 401 is
            // column 1, row 2.
            val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            // Any encoder or bitmap error is logged and turned into a null result.
            LogUtils.e(e)
            null
        }
    }
}
