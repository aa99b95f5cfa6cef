/*
 * Collects monitoring records and writes them as UTF-8 lines into per-type log files under a
 * per-process cache directory, then hands those files to MufKitReporter for upload. init must run
 * first: it sets the cache path, line separator and URL filters, queues a one-time upload of
 * directories left by other processes, and schedules flush at a fixed rate. enqueueReport appends
 * to one current file per report type kept in logFiles, and flush hands those files over and
 * clears the map so later writes start new files. reportAsync and reportWithSource instead write
 * each batch to a fresh numbered file and report it at once. shouldReport filters HTTP records by
 * URL patterns and sampling on every path.
 */
package com.alberio.apm.core.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.apm.core.k.http.HttpMetric;
import com.alberio.apm.core.k.http.NavigationMetric;
import com.alberio.apm.core.k.http.ResourceTimingMetric;
import com.alberio.apm.core.util.ProcessUtils;
import com.alberio.apm.core.util.StorageUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 统一上报数据：先写入本地日志文件，再交给上报器上传
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ReportEngine {

    private static final String TAG = "ReportEngine";
    /**
     * Eager singleton; all state below is shared by every caller and the executor threads.
     */
    private static final ReportEngine INSTANCE = new ReportEngine();

    private MaspConfig config;
    private Context context;
    /**
     * Set only in init and appended after every record by writeToFile.
     */
    private byte[] lineSeparatorBytes;

    /**
     * Used as both the initial delay and the period of the scheduled flush.
     */
    private long flushIntervalSeconds = 60;

    /**
     * Handle of the periodic flush, kept so stop can cancel it.
     */
    private Future reportTask;

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    private final Runnable reportCachedTask = new Runnable() {
        @Override
        public void run() {
            reportCachedFiles();
        }
    };

    /**
     * Only read in the shown code; when false, reportWithSource writes nothing and flush drops its
     * files without reporting them.
     */
    private boolean writeEnabled = true;
    private boolean started = false;
    /**
     * Current log file per report type; guarded by locking the map itself in enqueueReport and
     * flush, and emptied on each flush.
     */
    private final HashMap<MufKitReporter.ReportType, File> logFiles = new HashMap<>();
    /**
     * Only used from getLogFile, which runs while the logFiles lock is held.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
    private AtomicInteger fileSeq = new AtomicInteger(0);
    private File cacheDir;
    // synchronized
    private Random random = new Random(System.currentTimeMillis());
    // synchronized
    private AtomicInteger httpCount = new AtomicInteger(0);
    /**
     * Count value inside the current sampling window that will be reported; see shouldReport.
     */
    private AtomicInteger httpNextReport = new AtomicInteger(0);
    /**
     * Name of this run's subdirectory under cacheDir; reportCachedFiles skips the directory with
     * this name.
     */
    private String processName = ApmManager.getInstance().sessionId;
    private String immediateDirName = "reportImmediately";

    private ReportEngine() {
    }

    public static ReportEngine getInstance() {
        return INSTANCE;
    }

    private Pattern blackUrlPattern;
    private Pattern whiteUrlPattern;

    public final synchronized void init(Context context, MaspConfig config) {
        // A repeated call is ignored, and a null context leaves started false, so later reports
        // are dropped.
        if (started) {
            return;
        }
        if (null == context) {
            return;
        }
        this.context = context;
        this.config = config;
        cacheDir = new File(StorageUtils.getCachePath(context), ProcessUtils.getProcessName(this.context) + "/wsapm_report/");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                lineSeparatorBytes = System.lineSeparator().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ApmLog.e(TAG, "error : "+e.getMessage());
            }
        } else {
            try {
                lineSeparatorBytes = "\n".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ApmLog.e(TAG, "error : "+e.getMessage());
            }
        }

        try {
            // An empty value or a regex that fails to compile leaves the pattern null, which
            // isUrlCollected treats as no black list.
            blackUrlPattern = TextUtils.isEmpty(this.config.serverUrl) ? null : Pattern.compile(this.config.serverUrl);
        } catch (PatternSyntaxException e) {
            blackUrlPattern = null;
            ApmLog.e(TAG, "compile blackUrlRegex error: " + e.getMessage());
        }

        try {
            whiteUrlPattern = TextUtils.isEmpty(this.config.proxyHost) ? null : Pattern.compile(this.config.proxyHost);
        } catch (PatternSyntaxException e) {
            whiteUrlPattern = null;
            ApmLog.e(TAG, "compile whiteUrlRegex error: " + e.getMessage());
        }
        // Uploads leftovers from earlier runs on the executor before the periodic flush begins.
        AsyncExecutor.submit(reportCachedTask);
        // First flush after 60 seconds, then every 60 seconds.
        reportTask = AsyncExecutor.scheduleFixedRate(flushTask, flushIntervalSeconds, flushIntervalSeconds, TimeUnit.SECONDS);
        started = true;
    }

    public final synchronized void stop() {
        started = false;
        if (null != reportTask) {
            // cancel(false) lets a flush already running finish; files still held in logFiles are
            // not flushed here.
            reportTask.cancel(false);
            reportTask = null;
        }
    }

    public final void reportAsync(final ReportInfo... reports) {
        // Records arriving before init or after stop are only logged and discarded.
        if (!started) {
            ApmLog.i(TAG, "report engine has not started, ignore this report data.");
            return;
        }
        if (null == reports || reports.length == 0) {
            return;
        }
        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                reportSync(reports);
            }
        });
    }

    /**
     * Unlike reportAsync, does not check started and runs on the caller's thread; app is passed to
     * the reporter as the source, and is null via reportSync.
     */
    public final void reportWithSource(String app, ReportInfo... reports) {
        if (reports == null || reports.length == 0) {
            return;
        }
        HashMap<MufKitReporter.ReportType, LinkedList<ReportInfo>> buffers = new HashMap<>();
        for (ReportInfo report : reports) {
            // Filtering here also advances the HTTP sampling counter, so rejected HTTP records
            // still use up a slot in the window.
            if (shouldReport(report)) {
                MufKitReporter.ReportType reportType = report.getReportType();
                LinkedList<ReportInfo> rs = buffers.get(reportType);
                if (null == rs) {
                    rs = new LinkedList<>();
                    buffers.put(reportType, rs);
                }
                rs.add(report);
            }
        }
        for (Map.Entry<MufKitReporter.ReportType, LinkedList<ReportInfo>> entry : buffers.entrySet()) {
            LinkedList<ReportInfo> ris = entry.getValue();
            String[] reportStrings = new String[ris.size()];
            for (int i = 0; i < ris.size(); i++) {
                reportStrings[i] = ris.get(i).getName();
            }
            MufKitReporter.ReportType reportType = entry.getKey();
            if (writeEnabled) {
                // Each type in a batch gets its own new file named "<seq>_<type>.log", with seq
                // taken from fileSeq, so batches never share a file within one run.
                File file = new File(getDirectory(immediateDirName), fileSeq.incrementAndGet() + "_" + reportType.toString() + ".log");
                writeToFile(reportType, file, reportStrings);
                MufKitReporter.getInstance().report(reportType, file, app);
            }
        }
    }

    private void reportSync(final ReportInfo... reports) {
        reportWithSource(null, reports);
    }

    /**
     * Opens the file in append mode and writes each string followed by lineSeparatorBytes, then
     * closes the stream.
     */
    private void writeToFile(MufKitReporter.ReportType reportType, File file, String... args) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            for (String data : args) {
                byte[] bytes;
                try {
                    // ACC_DEBUG payloads are written but not echoed to the debug log.
                    if (reportType != MufKitReporter.ReportType.ACC_DEBUG) {
                        ApmLog.d(TAG, "report [" + reportType.toString() + "]: " + data);
                    }
                    bytes = data.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ApmLog.e(TAG, "error : " + e.getMessage());
                    // A record that cannot be encoded is skipped, and no separator is written for
                    // it.
                    continue;
                }
                fos.write(bytes, 0, bytes.length);
                fos.write(lineSeparatorBytes, 0, lineSeparatorBytes.length);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ApmLog.e(TAG, "writeToFile error : "+e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the batch to the current file of each type; the upload waits for the next flush.
     */
    public final void enqueueReport(final ReportInfo... reports) {
        if (!started) {
            ApmLog.v(TAG, "report engine has not started, ignore this report data.");
            return;
        }
        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<MufKitReporter.ReportType, LinkedList<ReportInfo>> buffers = new HashMap<>();
                for (ReportInfo report : reports) {
                    if (shouldReport(report)) {
                        MufKitReporter.ReportType reportType = report.getReportType();
                        LinkedList<ReportInfo> rs = buffers.get(reportType);
                        if (null == rs) {
                            rs = new LinkedList<>();
                            buffers.put(reportType, rs);
                        }
                        rs.add(report);
                    }
                }
                for (Map.Entry<MufKitReporter.ReportType, LinkedList<ReportInfo>> entry : buffers.entrySet()) {
                    LinkedList<ReportInfo> ris = entry.getValue();
                    String[] reportStrings = new String[ris.size()];
                    for (int i = 0; i < ris.size(); i++) {
                        reportStrings[i] = ris.get(i).getName();
                    }
                    // Holding the lock means flush cannot hand over and clear the map between
                    // picking the file and writing to it.
                    synchronized (logFiles) {
                        MufKitReporter.ReportType reportType = entry.getKey();
                        File file = getLogFile(reportType);
                        writeToFile(reportType, file, reportStrings);
                    }
                }
            }
        });
    }

    /**
     * A URL matching the configured white list is collected; otherwise one matching the black list
     * is not.
     */
    public final boolean isUrlCollected(String url) {
        if (url == null) {
            return false;
        }
        Pattern white = whiteUrlPattern;
        if (white != null && white.matcher(url).find()) {
            return true;
        }
        Pattern black = blackUrlPattern;
        // With no black pattern every non-null URL is collected; a white-list match wins over a
        // black-list match.
        return black == null || !black.matcher(url).find();
    }

    /**
     * Whether the URL is on the configured white list.
     */
    public final boolean isUrlWhiteListed(String url) {
        Pattern white = whiteUrlPattern;
        // A null URL or a missing white pattern gives false.
        return url != null && white != null && white.matcher(url).find();
    }

    // HTTP 数据按 concurrency 抽样上报，其余类型全部上报
    private synchronized boolean shouldReport(ReportInfo report) {
        MufKitReporter.ReportType reportType = report.getReportType();
        if (MufKitReporter.ReportType.HTTP != reportType) {
            return true;
        }
        // Navigation and resource timing records skip the URL filter and sampling.
        if (report instanceof NavigationMetric || report instanceof ResourceTimingMetric) {
            return true;
        }
        if (report instanceof HttpMetric && !isUrlCollected(((HttpMetric) report).url)) {
            return false;
        }
        // Counted only after passing the URL filter, so filtered URLs do not move the window.
        httpCount.addAndGet(1);
        if (null == config.uploadConfig) {
            // With no upload config, a default one is stored and this record is reported; later
            // records use the default's concurrency.
            config.uploadConfig = new MaspConfig.UploadConfig();
            return true;
        }
        // Values outside 1..100 are reset to 1 in the shared config, which reports every HTTP
        // record.
        if (config.uploadConfig.concurrency > 100 || config.uploadConfig.concurrency <= 0) {
            config.uploadConfig.concurrency = 1;
        }
        if (config.uploadConfig.concurrency == 1) {
            return true;
        }
        // The count starting each window picks one slot in it: with concurrency 5, count 1 gives 1
        // % 5 == 1, and a random 3 sets next to 4, so only record 4 of counts 1..5 is reported; a
        // random 0 reports count 1 itself.
        if (httpCount.get() % config.uploadConfig.concurrency == 1) {
            final int randomNum = (int) (config.uploadConfig.concurrency * random.nextFloat());
            httpNextReport.set(httpCount.get() + randomNum);
            ApmLog.i(TAG, "http report randomNum "+randomNum+" next "+httpNextReport.get());
        }
        if (httpCount.get() == httpNextReport.get()) {
            ApmLog.i(TAG, "http access add to report "+httpNextReport.get());
            return true;
        }
        return false;
    }

    private void flush() {
        // Quick exit without the lock when nothing was enqueued since the last flush.
        if (logFiles.isEmpty()) {
            // 如果logFiles map为空,则直接返回
            return;
        }
        synchronized (logFiles) {
            if (writeEnabled) {
                for (Map.Entry<MufKitReporter.ReportType, File> pathCodes : logFiles.entrySet()) {
                    MufKitReporter.getInstance().report(pathCodes.getKey(), pathCodes.getValue(), null);
                }
            }
            // The map is cleared even when writing is disabled, so the next enqueue opens new
            // timestamped files.
            logFiles.clear();
        }
    }

    private void reportCachedFiles() {
        // 准备待上报的缓存文件
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            File[] directories = cacheDir.listFiles();
            if (directories == null || directories.length == 0) { // 空目录，直接返回
               return;
            }
            for (File directory : directories) {
                String dirName = directory.getName();
                if (dirName.equals(processName)) {  // 跳过当前进程
                    continue;
                }
                if (directory.isDirectory()) {
                    String[] logFiles = directory.list();
                    if (logFiles == null || logFiles.length == 0) {
                        // Empty leftover directories are removed without any report.
                        directory.delete();
                        continue;
                    }
                    for (MufKitReporter.ReportType reportType : MufKitReporter.ReportType.values()) {
                        File file = new File(directory, reportType.toString());
                        if (!file.isDirectory() || !file.exists()) {
                            continue;
                        }
                        File[] reportFiles = file.listFiles();
                        if (reportFiles == null) {
                            continue;
                        }
                        for (File reportFile : reportFiles) {
                            // Only files ending in ".log" are handed over; other files are deleted
                            // with the directory.
                            if (reportFile.getPath().endsWith(".log")) {
                                ApmLog.i(TAG, "report cached files: " + reportFile.getPath());
                                MufKitReporter.getInstance().report(reportType, reportFile, dirName);
                            }
                        }
                    }
                    // The whole run directory is deleted right after the report calls return.
                    StorageUtils.deleteFile(directory);
                }
            }
        }
    }

    /**
     * Creates the file name lazily on the first write of a type after each flush; the name is
     * "<yyyyMMdd_HHmmss_SSS>_<type>.log" under cacheDir/<run>/<type>.
     */
    private File getLogFile(MufKitReporter.ReportType reportType) {
        File file = logFiles.get(reportType);
        if (null == file) {
            File directory = getDirectory(reportType.toString());
            String code = dateFormat.format(new Date(System.currentTimeMillis()));
            file = new File(directory, code + "_" + reportType.toString() + ".log");
            logFiles.put(reportType, file);
        }
        return file;
    }

    private File getDirectory(String dir) {
        // Both enqueued and immediate files live under this run's subdirectory, so
        // reportCachedFiles skips them while this run is active.
        File directory = new File(new File(cacheDir, processName), dir);
        //缺乏异常处理，如SD卡未存在等情形
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
}
