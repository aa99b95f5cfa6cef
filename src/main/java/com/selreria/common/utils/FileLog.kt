/*
 * Sends every log call to Logcat when enabled, and always appends it as a timestamped line to a
 * per-day text file under the app's external cache directory. All public level methods go through
 * log, which picks the Logcat priority from a level character and then calls the synchronized
 * writeLogtoFile. Each write names the file by month and day, deletes every other file in the
 * folder, and records the file's path in logFilePath. getLogTxt and delFile use that recorded
 * path, so they find nothing until a message has been written in this process.
 */
package com.selreria.common.utils

import android.os.Environment
import android.util.Log
import com.selreria.common.app.AppContext
import com.selreria.theme.ui.widgets.BoundedHistoryList
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object FileLog {
    private const val TAG = "Live"
    private const val MYLOG_TYPE: Char = 'v'  //日志文件类型
    private const val SDCARD_LOG_FILE_SAVE_DAYS = 0 //SD卡中日志文件的最多保存天数
    /**
     * Both formatters are used only inside the synchronized writeLogtoFile, which keeps these
     * shared SimpleDateFormat instances off concurrent threads.
     */
    private val myLogSdf = SimpleDateFormat("MM-dd HH:mm:ss")
    private val logfile = SimpleDateFormat("MM-dd")
    /**
     * Gates only Logcat output; file writes happen regardless of this switch.
     */
    private var MYLOG_SWITCH = true
    private const val MYLOG_WRITE_TO_FILE = true
    private const val MYLOGFILEName = "Log.txt" //本类输出的日志文件名称
    private var logFilePath = ""

    private fun getDateBefore(): Date {
        val nowDate = Date()
        val now = Calendar.getInstance()
        now.time = nowDate
        now[Calendar.DATE] = now[Calendar.DATE] + SDCARD_LOG_FILE_SAVE_DAYS
        return now.time
    }

    /**
     * 创建日志文件路径
     */
    private fun getLogFilePath(): String {
        val sdcardPath = Environment.getExternalStorageDirectory().path
        sdcardPath + "/" + "system_trace_log" + "/" + "log"
        // The folder depends only on externalCacheDir and is recomputed on every write.
        return StringBuilder().append(AppContext.application.externalCacheDir?.path)
            .append("/app_test/log").toString()
    }

    fun setLogEnabled(enabled: Boolean) {
        MYLOG_SWITCH = enabled
    }


    fun d(info: String) {
        log(TAG, info, 'd')
    }

    fun d(tag: String, msg: Any) {
        log(tag, msg.toString(), 'd')
    }

    fun i(info: String) {
        log(TAG, info, 'i')
    }

    fun e(tag: String, msg: Any) {
        log(tag, msg.toString(), 'e')
    }

    fun v(tag: String, msg: Any) {
        log(tag, msg.toString(), 'v')
    }

    fun w(tag: String, msg: Any) {
        log(tag, msg.toString(), 'w')
    }

    fun d(tag: String, text: String) {
        log(tag, text, 'd')
    }

    fun i(tag: String, text: String) {
        log(tag, text, 'i')
    }

    fun e(tag: String, text: String) {
        log(tag, text, 'e')
    }


    fun v(tag: String, text: String) {
        log(tag, text, 'v')
    }

    fun w(tag: String, text: String) {
        log(tag, text, 'w')
    }

    /**
     * Any level character other than e, w, d or i is sent to Log.v.
     */
    private fun log(tag: String, msg: String, level: Char) {
        if (MYLOG_SWITCH) {
            if ('e' == level) {
                Log.e(tag, msg)
            } else if ('w' == level) {
                Log.w(tag, msg)
            } else if ('d' == level) {
                Log.d(tag, msg)
            } else if ('i' == level) {
                Log.i(tag, msg)
            } else {
                Log.v(tag, msg)
            }
        }
        writeLogtoFile(level.toString(), tag, msg)
    }

    @Synchronized
    private fun writeLogtoFile(mylogtype: String, tag: String, text: String) {// 新建或打开日志文件
        val nowtime = Date()
        val logfiledate = logfile.format(nowtime)
        // Line layout is "MM-dd HH:mm:ss", level letter, tag and text, separated by four spaces,
        // e.g. "<time>    d    Live    started".
        val needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    " + text
        // The month-day prefix means one file per calendar day, and the same name comes back each
        // year.
        val fileName = logfiledate + MYLOGFILEName
        val file = File(getLogFilePath())
        if (!file.exists()) file.mkdirs()
        val destDir = File(file.toString())
        val destFile = File(destDir, fileName)
        logFilePath = destFile.path
        if (!destFile.exists()) {
            try {
                destFile.createNewFile()
            } catch (e: Exception) {
            }
        }
        // Deletes every entry except the current file, so a new day's first write removes the
        // previous day's log.
        val files = file.listFiles()
        if (files != null) {
            for (log in files) {
                if (log.name != destFile.name) {
                    try {
                        log.delete()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        try {
            // Opens in append mode and closes after each message, so each call writes one complete
            // line.
            val filerWriter = FileWriter(destFile, true)
            val bufWriter = BufferedWriter(filerWriter)
            bufWriter.write(needWriteMessage)
            bufWriter.newLine()
            bufWriter.close()
            filerWriter.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 删除制定的日志文件
     */
    internal fun delFile() {
        // Removes only the file last written to, not the folder.
        val logfile = File(logFilePath)
        if (logfile.exists()) {
            logfile.delete()
        }
    }


    /**
     * 读取日志
     */

     internal fun getLogTxt(): List<String> {
        val listId: MutableList<String> = BoundedHistoryList(100)
        try {
            val myFile = File(logFilePath)
            if (myFile.isFile && myFile.exists()) {
                // 判断文件是否存在
                //                    FileInputStream输入字节流； InputStreamReader：字节流转向字符流。； BufferedReader：字符流被缓存走
                val isr = InputStreamReader(FileInputStream(myFile))
                val br = BufferedReader(isr)
                var line: String?
                var i = 0
                while (br.readLine().also { line = it } != null) {
                    if ("" != line) {
                        // Keeps the text before the first plus sign in each nonempty line; i
                        // counts kept lines, so each one is inserted at the end.
                        listId.add(i, line!!.split("\\+".toRegex()).toTypedArray()[0])
                        i++
                    }
                }
                isr.close()
                br.close()
            } else {
                Log.e("tag", "can not find file")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return listId
    }
}
