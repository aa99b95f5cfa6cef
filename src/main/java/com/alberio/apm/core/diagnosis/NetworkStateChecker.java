package com.alberio.apm.core.diagnosis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

/**
 * 网络状态检查器
 *
 * Note:
 * </p>
 * 1.网络是否可用
 * </p>
 * 2.是否处于飞行模式
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NetworkStateChecker {

    public final Context context;

    public NetworkStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Mirrors isAirplaneModeOn, including its exception when the setting is missing.
     */
    private boolean checkAirplaneMode() throws IOException {
        if (isAirplaneModeOn()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (PackageManager.PERMISSION_GRANTED != perm) {
            // 如果没有获取判断网络状态的权限，直接返回true。　网络是可用的
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * get current airplane mode's status.
     *
     * @return if true, the airplane mode is on, else is off.
     *
     * @throws IOException throws an exception as the try of getting airplane
     *                     mode status failed.
     *
     * @see Settings.System.AIRPLANE_MODE_ON
     */
    public final boolean isAirplaneModeOn() throws IOException {
        // AIRPLANE_MODE_ON holds 1 when the mode is on. Any other value reads as off.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON);
            return (value == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            throw new DiagnosisException("get airplane mode failure", e); // 获取飞行模式设置失败，抛出异常
        }
    }

}
