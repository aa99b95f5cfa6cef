/*
 * Reports device CPU and memory usage as percentages rounded to two decimals, with -1 meaning no
 * reading. Before Android O, CPU usage comes from reading the first line of /proc/stat twice, half
 * a second apart. From O on, it comes from the "TOTAL:" line of text that the caller passes in.
 * Memory usage combines ActivityManager's available memory with the total from the first line of
 * /proc/meminfo.
 */
package com.alberio.muf.misc;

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

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class CpuMemoryUsage {
	/**
	 * Pause between the two /proc/stat reads, so each CPU call blocks for at least this long.
	 */
	private static final int SAMPLE_INTERVAL_MS = 500;

	/**
	 * 获取cpu使用率
	 * 
	 * @return cpu使用百分比
	 */
	public static double getCpuUsage(String outputStr) {
		// Before O the passed text is ignored; from O on only that text is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return getCpuUsageFromProc();
		}
		return parseTotalCpuUsage(outputStr);
	}
	
	public static double parseTotalCpuUsage(String outputStr) {
	    double results = 0;
	    if (TextUtils.isEmpty(outputStr)) {
            return -1;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(outputStr.getBytes())));
            String line;
            // Every matching line overwrites the result, so the last "TOTAL:" line wins; for "3.4%
            // TOTAL: ..." the text before the first "%" gives 3.4.
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.contains("TOTAL:") && line.contains("%")) {
                    String[] arr = line.split("%");
                    if (arr.length > 1) {
                        String cpu = arr[0];
                        results = Float.parseFloat(cpu);
                    }
                }
            }
        } catch (IOException e) {
            results = 0;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A parsed value of exactly 0 cannot be told apart from "not found" and also returns -1.
        return results != 0 ? roundToTwoDecimals(results) : -1;
	}

    private static double roundToTwoDecimals(double data) {
        try {
            BigDecimal b = new BigDecimal(data);
            // Rounds half-up at two places, so 37.456 becomes 37.46.
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Throwable e) {
            return -1;
        }
    }

    private static double getMemoryUsageFromProc(ActivityManager am) {
	    double percentage = -1;
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(mi);
	    // 当前系统的可用内存
	    long availMem = mi.availMem;
	    try {
	        // 读取内存信息
	        FileReader freader = new FileReader("/proc/meminfo");
	        BufferedReader bufReader= new BufferedReader(freader, 8192);
	        String memTotal = bufReader.readLine();
	        // 根据数值中间的空白去分割
	        String[] str = memTotal.split("\\s+");
	        // Token 1 of the "MemTotal: <n> kB" line is in kB; multiplying by 1024 gives bytes to
	        // match availMem.
	        long mTotal = Long.parseLong(str[1]) * 1024;
	        // 计算使用的内存信息
	        long mUsedPkg = (mTotal - availMem);
	        // Example: 4,000,000 kB gives 4,096,000,000 bytes; with 1,024,000,000 available,
	        // 3,072,000,000 are used, which is 75.0.
	        percentage = ((double) mUsedPkg) / ((double) mTotal) * 1.0 * 100.0;
	        bufReader.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return  percentage != -1 ? roundToTwoDecimals(percentage) : -1;
	}

	/**
	 * The aggregate line starts "cpu" followed by two spaces, so split(" ") leaves an empty token
	 * at index 1; indexes 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
	 */
	private static long sumCpuTime(String[] str) {
	    return Long.parseLong(str[2]) +Long.parseLong(str[3])+ Long.parseLong(str[4]) 
                + Long.parseLong(str[5]) + Long.parseLong(str[6]) + Long.parseLong(str[7]) 
                + Long.parseLong(str[8]);
	}

    public static double getCpuUsageFromProc() {
		double percentage = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return percentage;
        }
		RandomAccessFile reader = null;
		try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String titleLine = reader.readLine();
            String[] str = titleLine.split(" ");
            long totalCpuTime1 = sumCpuTime(str);
            long appCpuTime1 = idleCpuTime(str);
            // Both sums being zero means the counters could not be read, so no second sample is
            // taken.
            if (totalCpuTime1 == 0 && appCpuTime1 == 0) {
                return percentage;
            }
            Thread.sleep(SAMPLE_INTERVAL_MS);
            // Rewinding and reading again gives fresh counters for the second sample.
            reader.seek(0);
            str = reader.readLine().split(" ");
            long totalCpuTime2 = sumCpuTime(str);
            long appCpuTime2 = idleCpuTime(str);
            if (totalCpuTime2 == 0 && appCpuTime2 == 0) {
                return percentage;
            }
            // The change in busy time is divided by the change in total time; totals 1000→1200
            // with idle 600→740 give (460−400)/200, which is 30.0.
            percentage = (((double)(totalCpuTime2 - appCpuTime2) - (totalCpuTime1 - appCpuTime1)) / (double) (totalCpuTime2 - totalCpuTime1)) * 100; 
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	    return percentage != -1 ? roundToTwoDecimals(percentage) : -1;
	 }

    private static long idleCpuTime(String[] str) {
        // Index 5 is the idle counter in the token layout described for sumCpuTime.
        return Long.parseLong(str[5]);
    }

	/**
	 * 获取内存使用率
	 * @return 内存使用量百分比
	 */
    public static double getMemoryUsage(Context context) {
        // Without a context the ActivityManager cannot be obtained, so the call reports -1.
        if (context == null) {
            return -1;
        }
	    // Activity管理类，用来管理手机的activity和service等，可以获得这些运行的信息
	    ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return getMemoryUsageFromProc(am);
	}
}
