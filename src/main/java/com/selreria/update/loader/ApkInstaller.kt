/*
 * Opens the system package installer for an APK file by starting a view intent with the APK MIME
 * type.
 */
package com.selreria.update.loader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 安装APK
 */
fun Context.installApk(file: File) {
    val intent = Intent(Intent.ACTION_VIEW)
    val data = when {
        // From Android N a content URI from the app's FileProvider is needed; older releases take
        // a plain file URI.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
            FileProvider.getUriForFile(this, "${applicationContext.packageName}.fileprovider", file)
        }
        else -> {
            Uri.fromFile(file)
        }
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.setDataAndType(data, "application/vnd.android.package-archive")
    startActivity(intent)
}
