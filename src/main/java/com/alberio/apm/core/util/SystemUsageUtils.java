/*
 * Measures CPU and memory usage as percentages rounded to two decimals, returning -1 when a
 * reading fails. CPU usage comes either from two samples of the aggregate /proc/stat line taken
 * 500 ms apart, or, on Android 8.0 and later, from the TOTAL line of top output supplied by the
 * caller. Memory usage combines ActivityManager's available memory with the first /proc/meminfo
 * figure. The /proc/stat path blocks the calling thread for the whole sample interval.
 */
package com.alberio.apm.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

/**
 * CPU及内存相关工具类
 */
@ModuleAnnotation("")
public final class SystemUsageUtils {

    /**
     * Milliseconds the caller's thread sleeps between the two /proc/stat samples.
     */
    private static final int SAMPLE_INTERVAL = 500;

    /**
     * 计算CPU使用率
     *
     * @return CPU使用率 (0.0% - 100.0%)
     */
    public static double getCpuUsage() {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            // The first /proc/stat line is the aggregate "cpu" line, and "cpu" is followed by two
            // spaces. Splitting on a single space therefore leaves an empty token at index 1, so
            // the counters begin at index 2.
            String[] toks = reader.readLine().split(" ");

            // 获取总CPU时间
            long totalJiffies = sumCpuTimes(toks);
            // 获取空闲时间
            long idleTime = getIdleTime(toks);

            // All-zero counters are treated as an unreadable sample.
            if (totalJiffies == 0 && idleTime == 0) return -1;
            Thread.sleep(SAMPLE_INTERVAL);
            // Seeking back to 0 and reading the first line again gives the counters as they stand
            // after the sleep.
            reader.seek(0);
            toks = reader.readLine().split(" ");

            // 重新获取总CPU时间
            long totalJiffies2 = sumCpuTimes(toks);
            // 重新获取空闲时间
            long idleTime2 = getIdleTime(toks);

            if (totalJiffies2 == 0 && idleTime2 == 0) return -1;

            // 计算差值
            long deltaTotal = totalJiffies2 - totalJiffies;
            long deltaIdle = idleTime2 - idleTime;
            long deltaUsed = deltaTotal - deltaIdle;
            // Example: total goes from 1000 to 1200 and idle from 800 to 950. deltaTotal is 200
            // and deltaIdle is 150, so used is 50 and usage is 25.0. If deltaTotal is 0 the result
            // is NaN, which roundToTwoDecimals turns into -1.
            double usage = ((double) deltaUsed / deltaTotal) * 100;
            return roundToTwoDecimals(usage);
        } catch (Exception ignore) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignore) {
            }
        }

        // Any exception reaches here and gives -1, for example a missing file, a null line, a
        // parse failure or an interrupted sleep.
        return -1;
    }

    /**
     * Rounds half-up at scale 2, so 33.3333 becomes 33.33. NaN or infinite input makes the
     * BigDecimal constructor throw NumberFormatException, which yields -1.
     */
    private static double roundToTwoDecimals(double value) {
        try {
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue();
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * 计算内存使用率
     *
     * @return 内存使用率 (0.0% - 100.0%)
     */
    private static double calculateMemoryUsage(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // availMem is filled in bytes.
        activityManager.getMemoryInfo(memoryInfo);

        long availableMem = memoryInfo.availMem;
        double memoryUsage = -1;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String line = br.readLine();
            String[] arrayOfString = line.split("\\s+");
            // The first meminfo line is MemTotal in kB, so field 1 is multiplied by 1024 to match
            // availMem's bytes. Example: 4,000,000 kB is 4,096,000,000 bytes, and with
            // 1,024,000,000 available that gives 75.0.
            long totalMem = Long.parseLong(arrayOfString[1]) * 1024;
            memoryUsage = ((totalMem - availableMem) / (totalMem * 1.0)) * 100;

            // The reader is closed only on this path, and a NumberFormatException or an index
            // error above is not caught and reaches the caller.
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // memoryUsage stays at -1 when the read fails, and -1 is then returned unchanged.
        if (memoryUsage != -1) {
            return roundToTwoDecimals(memoryUsage);
        }
        return -1;
    }

    /**
     * 获取内存使用率
     *
     * @return 内存使用率 (0.0% - 100.0%)
     */
    public static double getMemoryUsage(Context context) {
        if (context == null) {
            return -1;
        }
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return calculateMemoryUsage(activityManager);
    }

    /**
     * 获取CPU使用率
     * Android 8.0以下版本通过{@link #getCpuUsage()}读取/proc/stat计算，其余版本解析传入的top命令输出。
     *
     * @param topCommandResult top命令输出
     * @return CPU使用率 (0.0% - 100.0%)
     */
    public static double getCpuUsageByCommand(String topCommandResult) {
        // Before Android 8.0 the argument is ignored and /proc/stat is sampled instead, which
        // blocks for SAMPLE_INTERVAL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getCpuUsage();
        } else {
            return parseTotalUsage(topCommandResult);
        }
    }

    /**
     * 计算总的CPU时间
     *
     * @return 总的CPU时间
     */
    private static long sumCpuTimes(String[] tokens) {
        // Fields in order are user, nice, system, idle, iowait, irq and softirq; idle at index 5
        // is also read by getIdleTime.
        long user = Long.parseLong(tokens[2]);
        long nice = Long.parseLong(tokens[3]);
        long system = Long.parseLong(tokens[4]);
        long idle = Long.parseLong(tokens[5]);
        long iowait = Long.parseLong(tokens[6]);
        long irq = Long.parseLong(tokens[7]);
        long softirq = Long.parseLong(tokens[8]);
        return user + nice + system + idle + iowait + irq + softirq;
    }

    /**
     * 获取空闲时间
     *
     * @return 空闲时间
     */
    private static long getIdleTime(String[] tokens) {
        return Long.parseLong(tokens[5]);
    }

    /**
     * 解析CPU使用率字符串
     *
     * @param str CPU使用率字符串
     * @return 总CPU使用率，例如返回10.45表示使用率为10.45%
     */
    private static double parseTotalUsage(String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str.getBytes())));
        double usage = 0;
        try {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // The loop keeps going, so the last line containing both "TOTAL:" and "%" decides
                // the value.
                if (line.contains("TOTAL:") && line.contains("%")) {
                    String[] lines = line.split("%");
                    if (lines.length > 1) {
                        // Only the text before the first '%' is parsed. A NumberFormatException
                        // from it is not caught here.
                        usage = Float.parseFloat(lines[0]);
                    }
                }
            }
        } catch (IOException e) {
            usage = 0;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Zero stands for "no reading", so a genuine 0% total also comes back as -1.
        if (usage != 0) {
            return roundToTwoDecimals(usage);
        }
        return -1;
    }
}
