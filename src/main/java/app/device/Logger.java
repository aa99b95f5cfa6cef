/*
 * Sends each message to the Android log at debug level under one fixed tag.
 */
package app.device;

import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public class Logger {
    private static final String TAG = "hhtracelog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
