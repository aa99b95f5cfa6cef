package com.torvelia.entry.callback;

import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Receives the result of app initialization; failures are only logged by default.
 */
@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public abstract class InitCallback {

    public abstract void onSuccess(String enviroment, String channel);

    /**
     * Override to react to failures; the default only writes a debug log and carries on.
     */
    public void onFail(String err) {
        Log.d("hhtracelog_test", "onFail-err="+err);
    }
}
