/*
 * Pairs a session id with the MediaCollector that gathers its data and the PlayerCollectDelegate
 * that player code calls. Background toggles and closing reach the collector as messages on its
 * handler.
 */
package com.alberio.apm.media.collect;

import android.os.Message;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MonitorSession implements ToggleCallback {

    private boolean closed = false;
    public final MediaCollector playerSession;
    public final int sessionId;
    /**
     * Delegate returned to callers; closeSession sets it to null.
     */
    IPlayerCollectInterface playerCollect;

    public MonitorSession(int sessionId, ReportConfig reportConfig) {
        this.sessionId = sessionId;
        this.playerSession = new MediaCollector(sessionId, reportConfig);
        this.playerCollect = new PlayerCollectDelegate(playerSession);
    }

    final void setCallback(SessionCallback sessionCallback) {
        if (this.playerSession != null) {
            this.playerSession.sessionListener = sessionCallback;
        }
    }

    /**
     * Entering background sets the flag and posts what 17 when a handler exists; returning only
     * clears the flag and posts no message.
     */
    @Override
    public final void onToggle(boolean inBackground) {
        if (this.playerSession != null) {
            if (inBackground) {
                this.playerSession.inBackground = true;
                if (this.playerSession.handler != null) {
                    this.playerSession.handler.sendEmptyMessage(17);
                }
            } else {
                this.playerSession.inBackground = false;
            }
        }
    }

    private IPlayerCollectInterface getPlayerCollect() {
        return this.playerCollect;
    }

    private int getSessionId() {
        return this.sessionId;
    }

    /**
     * Calls attachKit again, the same call buildSession makes after registering the session.
     */
    private void flushSession() {
        playerSession.attachKit();
    }

    /**
     * Runs once, and later calls do nothing. It posts what 14 with reset_flag boxed as a Boolean
     * in obj, then drops the delegate. With no handler the message is skipped, but the session
     * still counts as closed.
     */
    final void closeSession(boolean reset_flag) {
        if (!this.closed) {
            if (this.playerSession != null && this.playerSession.handler != null) {
                Message message = Message.obtain();
                message.what = 14;
                message.obj = reset_flag;
                this.playerSession.handler.sendMessage(message);
            }
            this.playerCollect = null;
            this.closed = true;
        }
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    static interface SessionCallback {
        void onResult(boolean closed);
    }
}
