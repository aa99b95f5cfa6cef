/*
 * Stands in for a connection reporter: a single shared instance is handed out, and its methods
 * take intents and service-binding event details, including tag, event type, source, target,
 * flags, package list and duration, then return without acting on any of them.
 */
package com.google.android.gms.common.connection;

import android.content.Context;
import android.content.Intent;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
@Deprecated
public class ConnectionReporter {
    private static ConnectionReporter instance = new ConnectionReporter();

    public ConnectionReporter() {
    }

    public static ConnectionReporter getInstance() {
        return instance;
    }

    public void reportIntent(Context context, Intent intent) {
    }

    public void reportBinding(Context context, String tag, int eventType, String source, String target, String details, int flags, List<String> packages) {
    }

    public void reportBindingWithDuration(Context context, String tag, int eventType, String source, String target, String details, int flags, List<String> packages, long duration) {
    }
}
