/*
 * Carries one message from a named source to a resolved route, set up through chained setMessage
 * and setCallback calls before send. send looks up the live kit by the route's class and queues
 * delivery on that source's executor, so calls from one source reach a kit in order. With no route
 * or no kit, the callback receives an error.
 */
package com.alberio.muf.auth;

import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFKit;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ExecutorService;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
final class RouteRequest {
    private String sourceName;
    private String message;
    private String url;
    private KitRoute route;
    private Callback callback;

    RouteRequest(String sourceName, String url, KitRoute route) {
        this.sourceName = sourceName;
        this.url = url;
        this.route = route;
    }

    private void notifyNoTarget(){
        if (callback != null) {
            callback.onError("send error: No target found");
        }
    }

    /**
     * Returns at once; recvMsg and the success callback run later on the pool thread, so the
     * callback fires off the caller's thread. message and callback are read when the task runs.
     */
    void send(){
        if(route != null) {
            final MUFKit kit = MUFEngine.getKit(route.getKitClass());
            if (kit != null) {
                ExecutorService pool = route.getThreadPool(sourceName);
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        kit.recvMsg(message);

                        if (callback != null) {
                            callback.onSuccess("send success");
                        }else {
                            notifyNoTarget();
                        }
                    }
                });
                return;
            }
        }
        //No target found
        notifyNoTarget();
    }


    RouteRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    RouteRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    interface Callback {
        void onSuccess(String msg);

        void onError(String msg);
    }
}
