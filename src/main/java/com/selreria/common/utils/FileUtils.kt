/*
 * Resolves Android URIs to filesystem File objects by reading the MediaStore DATA column, and
 * writes bitmaps out as JPEG files. getFileFromUri is the entry point: it sends document URIs to
 * getFileFromDocumentUri, converts file-scheme URIs directly, and queries the content resolver for
 * anything else, returning File("") whenever a step throws.
 */
package com.selreria.common.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import androidx.core.net.toFile
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object FileUtils {
    /**
     * 内容提供器转File
     */
    fun getFileFromDocumentUri(context: Context, uri: Uri): File {
        // The document id is expected as "type:id", e.g. "image:42" gives type "image" and row id
        // "42"; an id without a colon throws on index [1], which getFileFromUri turns into
        // File("").
        val wholeId: String = DocumentsContract.getDocumentId(uri)
        // Split at colon, use second item in the array
        val id: String = wholeId.split(":")[1]
        // Any type other than image, video or audio falls back to the general external files
        // collection.
        val contentUri: Uri = when (wholeId.split(":")[0]) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // where id is equal to
        val selection: String = MediaStore.Images.Media._ID + "=?"
        val selectionArgs = arrayOf(id)
        val cursor: Cursor? = context.contentResolver.query(
            contentUri,
            projection, selection, selectionArgs, null
        )
        // Stays empty when the cursor is null or has no rows, so the result is then File("")
        // rather than null.
        var path = ""
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(projection[0])
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return File(path)
    }
    /**
     * 任意URI转File
     */
    fun getFileFromUri(context: Context, uri: Uri): File {
        return (try {
            val file = if (DocumentsContract.isDocumentUri(context, uri)) {
                // 内容提供器
                getFileFromDocumentUri(context, uri)
            } else if (uri.scheme?.equals("file", true) == true) {
                // 文件地址
                uri.toFile()
            } else {
                // 普通地址
                var cursor: Cursor? = null
                var filePath = ""
                try {
                    // Both entries resolve to the same DATA column; only the index of
                    // MediaStore.Images.Media.DATA is read.
                    val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DATA)
                    cursor = context.contentResolver?.query(
                        uri, projection,
                        null, null, null
                    )
                    // getColumnIndexOrThrow throws when the provider has no DATA column; the outer
                    // catch logs it and returns File("").
                    val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor?.moveToFirst()
                    columnIndex?.let {
                        filePath = cursor?.getString(it) ?: ""
                    }
                    File(filePath)
                } finally {
                    cursor?.close()
                }
            }
            file
        }catch (e:Exception) {
            LogUtils.e(e)
            File("")
        }).apply { LogUtils.i("getFileFromUri -> uri = $uri file = $this") }
    }

    /**
     * Compresses at JPEG quality 100 into the given path, with null meaning ""; write errors are
     * only logged and the File is returned either way, so callers must check that it exists.
     */
    fun bitmapToJpgFile(bitmap: Bitmap, path: String?): File {
        val file = File(path ?: "")
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } catch (e: java.lang.Exception) {
            Log.e("Belive", e.message, e)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
            }
        }
        return file
    }
}
