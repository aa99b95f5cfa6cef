/*
 * Collects device fields for reports once, in the constructor: platform, model, primary ABI, the
 * MUF uuid and an operator value. The uuid and the operator are also kept XXTEA-encrypted as
 * Base64 under ApmConstants.DECODED_FIRST.
 */
package com.alberio.apm.core.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alberio.apm.core.config.ApmConstants;
import com.alberio.apm.core.util.DeviceUtils;
import com.alberio.apm.core.util.XxteaCipher;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DeviceInformation {

    private final Context context;
    public String uuid;
    public String encodedUuid = "unknown";
    public String platform = "unknown";
    public String model = "unknown";

    public String encodedImsi = "unknown";

    public String abi;

    public DeviceInformation(Context context) {
        this.context = context;
        platform = Utils.getPlatformName();
        model = Utils.getModel();

        String imsi = "unknown";
        // The operator is queried only when READ_PHONE_STATE is granted. Otherwise the literal
        // "unknown" is what gets encrypted.
        if(context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imsi = DeviceUtils.getOperatorOrDefault(context, "unknown");
        }
        encodedImsi = XxteaCipher.encryptToBase64(imsi, ApmConstants.DECODED_FIRST);
        // SUPPORTED_ABIS exists from API 21 and its first entry is the preferred ABI. Older
        // releases fall back to CPU_ABI.
        abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        uuid = MUFEngine.getUuid(context);
        encodedUuid = XxteaCipher.encryptToBase64(uuid, ApmConstants.DECODED_FIRST);
    }
}
