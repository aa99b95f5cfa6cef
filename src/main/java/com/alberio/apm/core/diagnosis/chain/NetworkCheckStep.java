/*
 * Checks device connectivity as the second link, writing a setting code to the result: 2001 when
 * airplane mode is on, 2002 when no active network is available, 2000 otherwise. Only the last
 * case lets the chain continue, and the end callback fires in finally on each of those paths.
 */
package com.alberio.apm.core.diagnosis.chain;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.diagnosis.DiagnosisTaskConfig;
import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.apm.core.diagnosis.NetworkStateChecker;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NetworkCheckStep extends DiagnosisHandler {
    private DiagnosisTaskConfig config;

    public NetworkCheckStep(DiagnosisTaskConfig config) {
        this.config = config;
    }

    @Override
    public final boolean check(DiagnosisResult result) throws IOException {
        if (cancelled) {
            return false;
        }
        hooks.onQualityStart();
        // A cancel during the start callback stops the step before any checks run.
        if (cancelled) {
            return false;
        }
        boolean networkAvailable;
        // Uses the config's context, which the config step has already found non-null when run in
        // chain order.
        NetworkStateChecker checker = new NetworkStateChecker(config.context);
        try {
            if (checker.isAirplaneModeOn()) {
                ApmLog.d("[WSDIAGNOSIS]", "网络开启飞行模式");
                result.setSettingCode(2001);
                return false;
            }
            // without the permission the network is taken as available
            if (checker.context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) checker.context.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
                // A null active network, as with no connection at all, counts as unavailable.
                networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            } else {
                networkAvailable = true;
            }
            if (networkAvailable) {
                result.setSettingCode(2000);
            } else {
                ApmLog.d("[WSDIAGNOSIS]", "网络不可用");
                result.setSettingCode(2002);
                return false;
            }
        } finally {
            hooks.onNetworkEnd(result);
        }
        // Always true here, since every false path has already returned.
        return networkAvailable;
    }
}
