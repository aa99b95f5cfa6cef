/*
 * Static helpers for diagnosis runs: thread pools, merging and parsing results, sequence numbers,
 * URL checks, the local address and timestamps. One shared executor is created lazily and reused
 * by both getCacheThreadPool and executeInDiagnoseThread, so whichever is called first fixes its
 * thread name.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.network.DnsUtil;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisUtil {

	public static String joinDnsServers(Context context) {

		if (context == null || DnsUtil.getDnsServers(context) == null) {
			return "";
		}

		List<String> dnsServers = Arrays.asList(DnsUtil.getDnsServers(context));
		if (dnsServers.isEmpty()) {
			return "";
		}
		StringBuilder answerSb = new StringBuilder();
		for (int i = 0; i < dnsServers.size(); i++) {
			if (i > 0)
				answerSb.append(";");
			answerSb.append(dnsServers.get(i));

		}
		return answerSb.toString();
	}
	
	/**
	 * Used with matches(), so the whole scheme must be exactly http, https, ws or wss, with case
	 * counted.
	 */
	private static final Pattern schemePattern = Pattern.compile("https?|wss?");

	private static ThreadFactory newThreadFactory(final String threadName) {
		return new NamedThreadFactory(threadName);
	}

	/**
	 * Synchronized so concurrent first calls create only one pool, and threadName is used only on
	 * that creation. The pool keeps no core threads, has no practical upper limit, and ends idle
	 * threads after 60s. Its SynchronousQueue hands each task straight to a thread, starting a new
	 * one when none is idle.
	 */
	private static synchronized ExecutorService getOrCreateExecutor(String threadName) {
		if (sharedExecutor == null) {
			sharedExecutor = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue(), newThreadFactory(threadName));
		}
		return sharedExecutor;
	}

	public static ExecutorService getCacheThreadPool() {
		return getOrCreateExecutor("diagnosis-cache-thread-pool");
	}

	/**
	 * Creates a new executor on every call; the unbounded deque runs tasks one at a time in
	 * submission order.
	 */
	public static ExecutorService newSingleThreadExecutor(String threadName) {
		return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), newThreadFactory(threadName));
	}

	/**
	 * A no-op if either side is null. Lists for the same URL in dst are replaced by putAll,
	 * mainPings are appended, and customPings and items are not merged.
	 */
	public static void mergeResults(DiagnosisResult src, DiagnosisResult dst) {
		if (src == null || dst == null) {
			return;
		}
		if (src.requestsByUrl.size() > 0) {
			dst.requestsByUrl.putAll(src.requestsByUrl);
		}

		if (src.mainPings.size() > 0) {
			dst.mainPings.addAll(src.mainPings);
		}
	}

	/**
	 * Null-tolerant; a close failure is printed and swallowed, as in closeQuietly.
	 */
	static void closeReader(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static ExecutorService sharedExecutor;

	public static void executeInDiagnoseThread(Runnable runnable) {
		getOrCreateExecutor("diagnose-thread").execute(runnable);
	}

	private static final AtomicInteger sequence = new AtomicInteger(1);

	/**
	 * A CAS loop that returns the current value and stores the next, retrying if another thread
	 * changed it in between. Values stay within 1..16777215: when 16777215 is held, it is returned
	 * and 1 is stored.
	 */
	public static int nextSequence() {
		while (true) {
			int val = sequence.get();
			int next = val + 1;
			if (next > 16777215)
				next = 1;

			if (sequence.compareAndSet(val, next))
				return val;
		}
	}

	/**
	 * Returns null for empty input or malformed JSON.
	 */
	public static DiagnosisResult parseResult(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		DiagnosisResult result = null;
		try {
			result = new DiagnosisResult();
			result.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns the active network's extra info, or "" when there is no service, no active network,
	 * or any error.
	 */
	private static String getApnName(Context context) {
		String apnName = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return "";
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				apnName = info.getExtraInfo();
				if (apnName == null) {
					apnName = "";
				}
			}

		} catch (Throwable tr) {
			ApmLog.e("[WSDIAGNOSIS]", "getApn", tr);
		}
		return apnName;
	}

	public static Uri parseHttpUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Uri uri = Uri.parse(url);
		if (uri == null) {
			return null;
		}
		if (TextUtils.isEmpty(uri.getHost())) {
			return null;
		}
		if (uri.getScheme() == null) {
			return null;
		}
		Matcher matcher = schemePattern.matcher(uri.getScheme());
		if (matcher.matches()) {
			return uri;
		}
		
		return null;
	}

	/**
	 * Resolves "localhost", so the result is a loopback address, or "" when resolution fails.
	 */
	public static String getLocalIp() {
		String ip = resolveIpAddress("localhost");
		if (ip == null)
			ip = "";
		return ip;
	}

	private static String resolveIpAddress(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			ApmLog.e("[WSDIAGNOSIS]", "getIpAddrByHost caught unknown host exception, host=" + host);
		} catch (Throwable tr) {
			ApmLog.e("[WSDIAGNOSIS]", "getIpAddrByHost unknown error", tr);
		}
		return null;
	}
	
	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe; an
	 * underscore separates the date and time.
	 */
	public static String currentTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
		return dateFormat.format(System.currentTimeMillis());
	}
}
