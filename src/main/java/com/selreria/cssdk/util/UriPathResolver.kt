/*
 * Maps a content Uri to a File by reading the MediaStore DATA column. On API 19 and later,
 * document Uris go to getPathFromDocumentUri, which looks up the id part of the document id among
 * external images. Other Uris are queried directly. When no row is found, the File has an empty
 * path.
 */
package com.selreria.cssdk.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import com.alberio.muf.plugin.ModuleAnnotation

import java.io.File

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object UriPathResolver {
    fun getPathFromUri(context: Context, uri: Uri): File {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            return getPathFromDocumentUri(context, uri)
        }
        var cursor: Cursor? = null
        return try {
            // Both constants name the same DATA column; only the first row is read.
            val projection =
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATA)
            cursor = context.contentResolver?.query(uri, projection, null, null, null)
            // Throws if the result has no DATA column; the finally block still closes the cursor.
            val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val hasRow = cursor?.moveToFirst() == true
            // A missing cursor, column or row gives an empty path, not an exception.
            var result = columnIndex?.takeIf { hasRow }?.let { cursor?.getString(it) } ?: ""
            Log.d("Orbix", "getFile()  result :$result")
            File(result)
        } finally {
            cursor?.close()
        }
    }

    fun getPathFromDocumentUri(context: Context, uri: Uri): File {
        // 获取文档的唯一标识符
        val docId = DocumentsContract.getDocumentId(uri)
        // Ids look like "image:42", which gives "42"; an id without a colon gives an empty path.
        val split = docId.split(":").toTypedArray()
        val id = split.getOrNull(1) ?: return File("")
        // 查询数据库以获取真实路径
        val columnName = MediaStore.Images.Media.DATA
        val args = arrayOf(id)
        val projection = arrayOf(columnName)
        // The id is bound to the ? placeholder rather than joined into the selection text.
        val selection = MediaStore.Images.Media._ID + "=?"
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, selection, args, null
        )
        var imagePath = ""
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(projection[0])
            // Only the first matching row is read; with no row, imagePath stays empty.
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return File(imagePath)
    }
}
