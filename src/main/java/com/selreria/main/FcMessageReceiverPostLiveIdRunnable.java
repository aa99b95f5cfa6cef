/*
 * Captures a live ID so that FcMessageReceiver.handlePostLiveId runs with it later, on whichever
 * thread runs this task.
 */
package com.selreria.main;

public final class FcMessageReceiverPostLiveIdRunnable implements Runnable {
    public final String liveId;

    public FcMessageReceiverPostLiveIdRunnable(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public final void run() {
        FcMessageReceiver.handlePostLiveId(this.liveId);
    }
}
