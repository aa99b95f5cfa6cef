/*
 * Pairs a startup record with a snapshot of device state taken at construction: CPU, memory,
 * storage, battery, orientation and network. ABI and root status are read once and cached in
 * static fields for all later instances. getName appends these values, tab-separated, after the
 * startup data's own text, for the STARTUP report type.
 */
package com.alberio.apm.core.k.report;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.apm.core.util.SystemUsageUtils;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.text.DecimalFormat;

@ModuleAnnotation("")
public final class StartupMetric implements ReportInfo {
    private final StartupData startupData;

    /**
     * Static caches shared by every instance; -1 and "" mean not read yet.
     */
    private static int root = -1;
    private static String abi = "";
    private static boolean checkCpu = true;
    private String cpuUsage = "-1";
    private String memoryUsage = "-1";
    private String storageUsage = "-1";
    private String batteryUsage = "-1";
    private int dir = -1;

    private String network = "unknown";

    public StartupMetric(StartupData startupData, Context context) {
        // At most two fraction digits and no grouping, e.g. 12.5 gives "12.5" and 3.0 gives "3".
        DecimalFormat decimalFormat = new DecimalFormat("###########.##");
        this.startupData = startupData;

        if (checkCpu) {
            double usage = SystemUsageUtils.getCpuUsage();
            cpuUsage = decimalFormat.format(usage);
            // Once a reading formats as "-1", CPU sampling stops for every later instance, and
            // those keep the "-1" default.
            if (cpuUsage.contentEquals("-1")) {
                checkCpu = false;
            }
        }

        memoryUsage = decimalFormat.format(SystemUsageUtils.getMemoryUsage(context));
        storageUsage = decimalFormat.format(Utils.getSDFreeSize());
        // The battery level fraction is scaled to a percentage, e.g. 0.5 gives "50".
        batteryUsage = decimalFormat.format(Utils.getBatteryLevel(context).floatValue() * 100.0F);
        dir = Utils.getOrientation(context);

        if (TextUtils.isEmpty(abi)) {
            abi = Utils.getAbi();
        }

        if (root == -1) {
            root = Utils.checkIsRoot() ? 1 : 0;
        }

        network = Utils.getCurNetworkName(context);
    }

    @Override
    public final String getName() {
        // The startup data's text comes first, the numbers follow bare, and abi and network are
        // the only quoted fields.
        return startupData.toString() + "\t" + cpuUsage + "\t" + memoryUsage + "\t" + storageUsage + "\t" + batteryUsage + "\t" + dir
                + "\t" + root + "\t\"" + abi + "\"\t\"" + network + "\"";
    }

    @Override
    public final MufKitReporter.ReportType getReportType() {
        return MufKitReporter.ReportType.STARTUP;
    }
}
