/*
 * Forwards lifecycle events to a BaseShareDialogFragment so that its dissmissDialog runs when the
 * owner is destroyed. Passes flagged onAny, and every event other than ON_DESTROY, do nothing.
 */
package com.selreria.common.dialog;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public class BaseShareDialogFragment_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The fragment that receives the dissmissDialog call; fixed at construction.
     */
    final BaseShareDialogFragment mReceiver;

    BaseShareDialogFragment_LifecycleAdapter(BaseShareDialogFragment receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With no logger the call always happens; with one, it happens only if the logger
            // approves the name "dissmissDialog" with call type 1.
            if (!hasLogger || logger.approveCall("dissmissDialog", 1)) {
                mReceiver.dissmissDialog();
            }
            return;
        }
    }
}
