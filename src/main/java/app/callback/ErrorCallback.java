/*
 * Callback contract for reporting a failure as one text message.
 */
package app.callback;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public interface ErrorCallback {
    void onError(String message);
}
