/*
 * Writes log messages to the Android console and, optionally, to per-tag log files. Callers go
 * through log(), which splits long console output in realLog() and hands file output to
 * addToWrite(), which submits the write through ThreadManager.executeSerial(). File state lives in
 * the static curWriteLogFileMap (tag to current file) and curLogCountMap (tag to next file index),
 * so all logger instances in the process share them. createNextFile() makes a file, records it as
 * the tag's current one and trims the tag's stored file list through checkFileCount().
 */
package com.alberio.muf.log;

import android.text.TextUtils;
import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.Utils;
import com.alberio.muf.auth.Constants;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.auth.StoragePaths;
import com.alberio.muf.auth.UserDataStore;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.ThreadManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public abstract class BaseLogger {
    /**
     * Longest chunk, in characters, that realLog() passes to one console call; a 7000-character
     * message goes out as 3072, 3072 and 856.
     */
    private static final int SEGMENT_SIZE = 3072;

    /**
     * Maps each tag to the file it currently appends to; a tag present with a null value is
     * registered but has no file yet, and addToWrite() then creates one. Presence of a key also
     * makes the constructor reject a second logger for that tag.
     */
    private static volatile Map<String, File> curWriteLogFileMap = Collections.synchronizedMap(new HashMap<String, File>());
    /**
     * Per-tag counter for the index suffix of the next file name; getNextFileName() reads it and
     * stores the incremented value.
     */
    public static volatile Map<String, Integer> curLogCountMap = new ConcurrentHashMap<>();
    /**
     * Directory addToWrite() uses for this logger's files; KitLogger's constructor sets it to the
     * kit directory.
     */
    volatile String logRootDirectory;
    /**
     * Read through isInitSuccess(); KitLogger refuses to log while it is false.
     */
    private volatile boolean initSuccess = false;
    protected boolean isWriteLog = false;
    protected boolean isPrintLog = true;
    /**
     * Guards the lookup-or-create of a tag's current file in addToWrite(), so two writes for a tag
     * with no file don't each create one.
     */
    static final Object createFileLock = new Object();

    /**
     * The engine must be enabled and the kit registered, otherwise KitNotRegisterException is
     * thrown; the tag is the class's simple name.
     */
    public BaseLogger(Class<? extends MUFKit> clazz, MUFLogLevel level) throws RepeatCallException, KitNotRegisterException {
        if (!KitEngine.isEnable()) {
            throw new KitNotRegisterException();
        }

        if (clazz == null) {
            LogFacade.logError("Kit class is null.");
            throw new KitNotRegisterException("Kit class is null.");
        }

        if (!KitEngine.isContainsKit(clazz)) {
            throw new KitNotRegisterException("Kit unregister, please register first.");
        }

        // Because the map is static and keyed by simple name, two kit classes with the same simple
        // name collide here and the second one fails.
        String tag = clazz.getSimpleName();
        if (curWriteLogFileMap.containsKey(tag)) {
            initSuccess = false;
            LogFacade.logError("Kit class has been create logger.Please do not create repeatedly.");
            throw new RepeatCallException("Kit class has been create logger.Please do not create repeatedly.");
        } else {
            if (isWriteLog) {
                // if write mode is on.
                createNextFile(StoragePaths.getKitDir(), tag);
            } else {
                // A null value reserves the tag; the first addToWrite() for it creates the file.
                curWriteLogFileMap.put(tag, null);
            }
            initSuccess = true;
        }

    }

    /**
     * Sends one chunk to android.util.Log at the matching priority; a null message is dropped and
     * an empty one becomes a single space. Any level other than the five named ones goes to
     * Log.wtf.
     */
    private static void _realLog(String tag, String msg, MUFLogLevel level) {
        if (msg == null) {
            return;
        }

        if (msg.length() == 0) {
            msg = " ";
        }

        switch (level) {
            case VERBOSE:
                Log.v(tag,msg);
                break;
            case DEBUG:
                Log.d(tag,msg);
                break;
            case INFO:
                Log.i(tag,msg);
                break;
            case WARN:
                Log.w(tag,msg);
                break;
            case ERROR:
                Log.e(tag,msg);
                break;
            default:
                Log.wtf(tag,msg);
                break;
        }
    }

    /**
     * Builds one log line and appends it to the tag's current file inside a Runnable handed to
     * ThreadManager.executeSerial(). Without a kitLogger the general log directory is used,
     * otherwise the logger's logRootDirectory.
     */
    static void addToWrite(final String tag, final String msg, final MUFLogLevel level, final KitLogger kitLogger) {
        if (!KitEngine.isEnable()) {
            return;
        }

        final String dir;
        if (kitLogger == null) {
            dir = StoragePaths.getLogDir();
        } else {
            dir = kitLogger.logRootDirectory;
        }
        // The time is taken here, before the Runnable is submitted, so the line's timestamp is the
        // time of the call, not of the write.
        final long time = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A line is the timestamp (yy-MM-dd HH:mm:ss.SSS), the level letter, the tag and
                // the message, separated by spaces and ended by a newline.
                StringBuilder sb = new StringBuilder(getData(time));
                sb.append(" ");
                sb.append(BaseLogger.levelToString(level));
                sb.append(" ");
                sb.append(tag);
                sb.append(" ");
                sb.append(msg);
                sb.append("\n");
                // A line longer than 10485760 characters is dropped, because it alone would exceed
                // the per-file size limit checked below.
                if (sb.length() > 10485760) {
                    return;
                }
                File curFile;
                synchronized (createFileLock) {
                    curFile = null;
                    if (curWriteLogFileMap.containsKey(tag)) {
                        // if this tag log was created,then get the last modify file.
                        curFile = curWriteLogFileMap.get(tag);
                    } else {
                        // if this tag log has not been created,then create and return new file.
                        curFile = createNextFile(dir, tag);
                    }

                    // Covers a tag the constructor reserved with a null file, and a
                    // createNextFile() call that returned null.
                    if (curFile == null) {
                        //double check the file.
                        curFile = createNextFile(dir, tag);
                    }
                }
                if (curFile != null) {
                    // Locks on the File object so a rollover and a write on the same file don't
                    // interleave; later writes pick up the new File from the map.
                    synchronized (curFile) {
                        File targetFile = curFile;

                        // Byte length of the file plus the character count of the line is compared
                        // with the limit; a 10485700-byte file and a 100-character line give
                        // 10485800, so a new file is created.
                        if (curFile.length() + ((long) sb.length()) > 10485760) {
                            // if the newFile length plus the msg length large than MAX_SIZE,then create new file.
                            targetFile = BaseLogger.createNextFile(dir, tag);
                        }
                        // If the recorded file is no longer on disk, a new one is created before
                        // writing.
                        if (!targetFile.exists()) {
                            // the last written file is deleted and re-create a file.
                            targetFile = BaseLogger.createNextFile(dir, tag);
                        }
                        if (targetFile != null && targetFile.exists()) {
                            try {
                                // The writer is opened in append mode for each line and closed in
                                // finally, so no handle is held between writes; any exception is
                                // printed and that line is lost.
                                FileWriter fileWriter = new FileWriter(targetFile, true);
                                try {
                                    fileWriter.write(sb.toString());
                                    fileWriter.flush();
                                } finally {
                                    fileWriter.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        ThreadManager.getInstance().executeSerial(runnable);
    }

    /**
     * Adds fileName to the tag's file list in UserDataStore and, once the list has more than
     * Constants.logLevelCode entries, removes the excess from the front, where the oldest paths
     * sit. With a context, each removed path goes into a report item with delete set to true;
     * without one, it goes to KitEngine.addToDelete(). The trimmed list is saved back under the
     * same key; with a limit of 5 and 7 entries, the first 2 are removed.
     */
    private static void checkFileCount(String fileName, String KitName, String list) {
        UserDataStore userData = KitEngine.getUserData();
        List<String> fileList = userData.getList(list);
        // The contains check keeps one path from being listed twice.
        if (!fileList.contains(fileName)) {
            fileList.add(fileName);
        }

        if (fileList.size() > Constants.logLevelCode) {
            // hand the oldest files beyond the limit over for report or deletion.
            int diff = fileList.size() - Constants.logLevelCode;
            for (int i = 0; i < diff; i++) {
                if (KitEngine.getContext() != null) {
                    HashMap<String, Object> reportItem = new HashMap<String, Object>(20);
                    reportItem.put("url", Constants.uploadUrl);
                    reportItem.put("filePath", fileList.remove(0));
                    reportItem.put("delete", true);
                    reportItem.put("isHighLevel", false);
                    reportItem.put("packageName", Utils.getReportPackageName(KitEngine.getContext()));
                    reportItem.put("timestamp", KitEngine.getStartTime());
                    reportItem.put("platform", Utils.getPlatformName());
                    reportItem.put("type", "muf-debug");
                    reportItem.put("codec", Utils.getCodec());
                    reportItem.put("appVersion", Utils.getAppVersion(KitEngine.getContext()));
                    reportItem.put("sdkVersion", "2.8.2");
                    reportItem.put("kitVersion", KitEngine.getKitVersion(KitName));
                    reportItem.put("kit", KitName);
                    // The device id is encrypted with CryptoUtils before it goes into the report
                    // item.
                    reportItem.put("uuid", CryptoUtils.encrypt(KitEngine.getUuid(StoragePaths.getApplicationContext()), Constants.secretKey));
                    KitEngine.addDataToReport(reportItem);
                } else {
                    KitEngine.addToDelete(fileList.remove(0));
                }
            }
        }
        userData.setList(list, fileList);
    }

    /**
     * Create a new log file for every logger in the file map.
     */
    public static void createNewFileForAllLog() {
        // Iterates over an array copy of the keys because createNextFile() removes and re-puts
        // each key while the loop runs.
        synchronized (BaseLogger.class) {
            for (Object obj : curWriteLogFileMap.keySet().toArray()) {
                String key = obj.toString();
                createNextFile(key == "MUF" ? StoragePaths.getLogDir() : StoragePaths.getKitDir(), key);
            }
        }
    }

    /**
     * Joins dir with the next file name, creates parent directories and the file, and makes it the
     * tag's current file. Each call uses up a new index from curLogCountMap. The class lock
     * serializes it with createNewFileForAllLog() and with other calls.
     */
    private static File createNextFile(String dir, String tag) {
        synchronized (BaseLogger.class) {
            String curDir = dir.trim();
            // A directory shorter than two characters after trimming, such as "/", gives null and
            // no file.
            if (curDir.length() < 2) {
                return null;
            }
            if (!curDir.endsWith("/")) {
                curDir = dir + "/";
            }
            // Doubled slashes from the join are collapsed to one.
            String filePath = (curDir + getNextFileName(tag)).replaceAll("//", "/");
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    // Only a newly created file is counted against the tag's file limit; a file
                    // that already exists is not counted again.
                    checkFileCount(file.getAbsolutePath(), tag, tag + "_LOG_List");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            curWriteLogFileMap.remove(tag);
            curWriteLogFileMap.put(tag, file);
            LogFacade.logDebug("createLogFile " + file.getAbsolutePath());

            return file;
        }
    }

    /**
     * A new SimpleDateFormat is made for each call, so no formatter instance is shared between
     * threads; SimpleDateFormat is not thread-safe.
     */
    private static String getData(long time) {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(time));
    }

    /**
     * get next file name
     *
     * @param tag 模块名称
     * @return the file name, or null if the tag is empty
     */
    private static String getNextFileName(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        // 获取模块的日志序列号
        int index = 0;
        // Stores index + 1 for the tag, so successive files for one tag are numbered 0, 1, 2 and
        // so on; createNextFile() calls this under the class lock.
        Map<String, Integer> countMap = curLogCountMap;
        if (countMap != null) {
            if (countMap.containsKey(tag)) {
                index = countMap.get(tag).intValue();
            }
            countMap.put(tag, Integer.valueOf(index + 1));
            // The name joins the engine start time, the tag and the index, such as <start
            // time>_MyKit_2.log, so names differ per tag and index within one start time.
            return new SimpleDateFormat("yyyy-MM-dd_HHmmss.SSS", Locale.CHINA).format(new Date(KitEngine.getStartTime())) + "_" + tag + "_" + index + ".log";
        }
        return null;
    }

    /**
     * One-letter level code used in written lines; any other level gives "?".
     */
    protected static String levelToString(MUFLogLevel level) {
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                return "?";
        }
    }

    /**
     * Console output happens on the calling thread, while file output is handed to addToWrite().
     */
    protected static void log(String tag, String msg, MUFLogLevel level, KitLogger kitLogger, boolean writeConsoleMark,boolean writeFileMark) {
        if (writeConsoleMark) {
            // writing to the console parameter is true,that will print the log to console.
            realLog(tag, msg, level);
        }
        if (writeFileMark) {
            // write the parameter to true,then the log will be saved to the file.
            addToWrite(tag, msg, level, kitLogger);
        }
    }

    /**
     * Print the msg to the console in segments of at most SEGMENT_SIZE characters.
     *
     * @param tag the log tag.
     * @param msg message.
     * @param level the level code.
     */
    static void realLog(String tag, String msg, MUFLogLevel level) {
        int segmentSize = SEGMENT_SIZE;
        String temp;
        // Takes full chunks from the front while more than SEGMENT_SIZE characters remain, then
        // prints the rest, which is 1 to 3072 characters long, or the whole message if it was
        // short.
        if (msg != null && msg.length() > segmentSize) {
            while (msg.length() > segmentSize) {
                temp = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                _realLog(tag, temp, level);
            }
        }
        _realLog(tag, msg, level);
    }

    /**
     * Lets subclasses check that the constructor registered the tag.
     */
    protected final boolean isInitSuccess() {
        return this.initSuccess;
    }
}
