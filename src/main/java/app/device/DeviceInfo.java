/*
 * Static read-only access to the running device's Android release string and model name, taken
 * from android.os.Build.
 */
package app.device;

import android.os.Build;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public class DeviceInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
