/*
 * Builds a wake-lock tag from the process id and the wake lock's identity hash, with an optional
 * suffix. The process id is shifted into the upper 32 bits and OR'd with the hash; for example,
 * pid 1234 and hash 5 give "5299989643269". A null or empty suffix yields the number alone, and
 * any other suffix is appended directly with no separator.
 */
package com.google.android.gms.common.connection;

import android.os.PowerManager;
import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
@Deprecated
public class WakeLockTags {
    public static String buildTag(PowerManager.WakeLock wakeLock, String suffix) {
        long pid = android.os.Process.myPid();
        long identity = (long)System.identityHashCode(wakeLock);
        StringBuilder tagBuilder = new StringBuilder(String.valueOf(pid << 32 |
                identity));
        String suffixOrEmpty;
        if(true != TextUtils.isEmpty(suffix)) {
            suffixOrEmpty = suffix;
        } else {
            suffixOrEmpty = "";
        }

        String suffixText = String.valueOf(suffixOrEmpty);
        if(suffixText.length() != 0) {
            return tagBuilder.toString().concat(suffixText);
        } else {
            return new String(tagBuilder.toString());
        }
    }
}
