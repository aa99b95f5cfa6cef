/*
 * Provides static helpers that read device and telephony details and check or trim http and https
 * URLs. Telephony reads catch every `Throwable` and fall back to the caller's default when a value
 * is missing or the read fails. Several helpers first check the `READ_PHONE_STATE` permission and
 * return the default if it is not granted.
 */
package com.alberio.apm.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation(value = "")
public final class DeviceUtils {

	private static String getPlatformName() {
		return Utils.getPlatformName();
	}

	public static String getOperatorOrDefault(Context context, String defaultValue) {
		try {
			// A null `context` throws inside this `try`, so the call returns `defaultValue`
			// instead of failing.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSimOperator();
			if (!TextUtils.isEmpty(imsi)) {
				return imsi;
			}
		} catch (Throwable e) {
			ApmLog.e("CommonUtils", "get imsi error " + e.getMessage());
		}
		return defaultValue;
	}

	private static void runOnMainThread(Runnable runnable) {
		// `myLooper` is null on threads that have no looper. In that case, or on any other
		// non-main thread, the runnable is posted to the main looper and runs later.
		boolean isMainThread = Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
		if (isMainThread)
			runnable.run();
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String getAbi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The first entry is the device's preferred ABI. `CPU_ABI` is used only before
			// Lollipop.
			return Build.SUPPORTED_ABIS[0];
		}
		return Build.CPU_ABI;
	}

	// Removes a leading "http:" or "https:" from the url.
	public static String stripScheme(String url) {
		if (url == null) {
			return null;
		}
		String schemePrefix;
		if (url.regionMatches(true, 0, "http:", 0, 5)) {
			schemePrefix = "http:";
		} else if (url.regionMatches(true, 0, "https:", 0, 6)) {
			schemePrefix = "https:";
		} else {
			return (url);
		}
		url = "" + url.substring(schemePrefix.length());
		return (url);
	}

	public static String getHost(String url) {
		if (!isHttpUrl(url))
			return null;
		return Uri.parse(url).getHost();
	}

	private static boolean startsWithSchemePrefix(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return (url.regionMatches(true, 0, "", 0, 3))
				|| (url.regionMatches(true, 0, "", 0, 4));
	}

	public static boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return (url.regionMatches(true, 0, "http:", 0, 5))
				|| (url.regionMatches(true, 0, "https:", 0, 6));
	}

	private static String getDeviceId(Context context, String defaultValue) {
		if (context == null)
			return defaultValue;
		if (!Utils.checkPermission(context, "android.permission.READ_PHONE_STATE"))
			return defaultValue;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String ex;
			// From Q onward the ID comes from `ANDROID_ID`. From O it comes from `getImei`, and
			// before O from `getDeviceId`. A `SecurityException` from these calls is caught below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ex = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ex = tm.getImei();
			} else {
				ex = tm.getDeviceId();
			}
			boolean isEmpty = TextUtils.isEmpty(ex);
			if (isEmpty)
				return defaultValue;
			return ex;
		} catch (Throwable e) {
			ApmLog.e("CommonUtils",
					"get imei error " + e.getMessage());
		}
		return defaultValue;
	}

	private static String getDeviceIdSafe(Context context, String defaultValue) {
		if (context == null)
			return defaultValue;
		// Any result other than 0 (`PERMISSION_GRANTED`) means the permission is denied, so the
		// default is returned.
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0)
			return defaultValue;
		return getDeviceId(context, defaultValue);
	}

	private static String getOperatorSafe(Context context, String defaultValue) {
		// Unlike `getDeviceIdSafe`, this method does not check for a null `context` before calling
		// it.
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0)
			return defaultValue;
		return getOperatorOrDefault(context, defaultValue);
	}

}
