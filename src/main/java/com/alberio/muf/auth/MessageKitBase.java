/*
 * Base class for message kits: subclasses report data and send messages through it, and implement
 * the receive, version and auth hooks. Reports go to KitEngine tagged with the subclass's simple
 * name. sendMsg trims the text and hands it to one lazily created worker thread. That thread
 * parses the text as JSON, keeps only msgID, timestamp, fromKit, toKit and data, and checks them
 * in a fixed order. It then either routes the copy through KitRouter to toKit, or sends an error
 * JSON with a code and description back to this kit's own route.
 */
package com.alberio.muf.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.NamedThreadFactory;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public abstract class MessageKitBase {
    /**
     * Simple name of the concrete subclass; it names the sender thread, must equal a message's
     * fromKit, and is the route that error replies go to.
     */
    private final String mClazzName;
    protected MUFKitConfig mConfig;

    /**
     * Null until the first non-empty send.
     */
    private ExecutorService mSendThread;

    public MessageKitBase(Context context, MUFKitConfig config) {
        this.mConfig = config;
        this.mClazzName = this.getClass().getSimpleName();
    }

    /**
     * 日志上报
     */
    protected void report(String dataId, String screen, String category, boolean preName, boolean preToMp) {
        // A false result from KitEngine is only logged; callers receive no signal.
        boolean ok = KitEngine.addDataToReport(dataId, screen, category, getClass().getSimpleName(), preName, preToMp);
        if (!ok)
            LogFacade.logError("add report error : " + dataId + screen);
    }

    protected void report(HashMap<String, Object> data) {
        boolean ok = KitEngine.addDataInternal(data, getClass().getSimpleName());
        if (!ok)
            LogFacade.logError("add report error , hashMap: " + data);
    }

    //发送
    protected void sendMsg(String msg) {
        send(msg);
    }

    private String getErrorMsg(int code) {
        // Codes missing from the table fall back to "Undefined error".
        if (Constants.messageErrorMessages.containsKey(code)) {
            return Constants.messageErrorMessages.get(code);
        }
        return "Undefined error";
    }

    protected abstract void recvMsg(String msg);

    public abstract String getVersion();

    protected abstract void onAuthResponse(Boolean success, int code, String detailA, String detailB, String detailC, long timestamp, String authToken);

    //接收错误信息
    private void recvMsgError(JSONObject obj) {
        String msg = obj.toString();
        LogFacade.logError("errorMsg ：" + msg);
        // The error JSON is routed from this kit to itself, so it reaches whatever is registered
        // under mClazzName in KitRouter.
        KitRouter.getInstance().buildRequest(mClazzName, mClazzName).setMessage(msg).send();
    }

    //发送消息前进行校验
    private void send(final String sendMsg) {

        // Null or "" is rejected before any thread is created; whitespace-only text passes this
        // check, trims to "", then fails JSON parsing on the worker and ends in the catch.
        if (TextUtils.isEmpty(sendMsg)) {
            LogFacade.logError("sendMsg is empty");
            return;
        }

        // A single-thread executor keeps sends in submission order. It is created lazily, under a
        // lock on this instance.
        synchronized (this) {
            if (mSendThread == null) {
                // With an unbounded queue, execute never rejects however many sends are waiting;
                // this thread is not shut down anywhere here.
                mSendThread = new ThreadPoolExecutor(1, 1,
                        0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(mClazzName));
            }
        }

        final String trimmed = sendMsg.trim();

        LogFacade.logDebug("sendMsg start" + trimmed);

        mSendThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(trimmed);

                    Object msgID = json.opt("msgID");
                    Object timestamp = json.opt("timestamp");
                    Object fromKit = json.opt("fromKit");
                    Object toKit = json.opt("toKit");
                    Object data = json.opt("data");

                    JSONObject newJson = new JSONObject();

                    // has() keeps absent keys out of the copy, so an error reply lists only the
                    // fields the sender gave; all other input keys are dropped.
                    if (json.has("msgID")) {
                        newJson.put("msgID", msgID);
                    }
                    if (json.has("timestamp")) {
                        newJson.put("timestamp", timestamp);
                    }
                    if (json.has("fromKit")) {
                        newJson.put("fromKit", fromKit);
                    }
                    if (json.has("toKit")) {
                        newJson.put("toKit", toKit);
                    }
                    if (json.has("data")) {
                        newJson.put("data", data);
                    }

                    int code = 0;

                    double time = -1;

                    // Only a JSON number counts as a timestamp; a string such as "123" leaves time
                    // at -1, and the message fails with 20001.
                    if (timestamp instanceof Number) {
                        time = Double.parseDouble(String.valueOf(timestamp));
                    }

                    // The do-while(false) lets each failed check set its code and break to the
                    // shared error handling; since the checks run in this order, the first failing
                    // field decides the code.
                    boolean correct = false;
                    do {
                        if (!(msgID instanceof String) || TextUtils.isEmpty(msgID.toString())) {
                            code = 10001;
                            break;
                        }

                        // Rejects a missing timestamp and one later than the device clock; for
                        // example, now + 1000 ms gives 20001.
                        if (time < 0 || time > System.currentTimeMillis()) {
                            code = 20001;
                            break;
                        }

                        // A kit can only send messages that name itself as fromKit.
                        if (!(fromKit instanceof String) || !TextUtils.equals(mClazzName, fromKit.toString())) {
                            code = 30001;
                            break;
                        }

                        // toKit must be a non-empty string with a route registered in KitRouter.
                        if (!(toKit instanceof String) || TextUtils.isEmpty(toKit.toString()) || !KitRouter.getInstance().hasRoute(toKit.toString())) {
                           code = 30002;
                            break;
                        }

                        // && binds before ||, so null data or data that is an empty string gives
                        // 40001; any other non-object, such as an array or a number, gives 40002.
                        if (data == null || data instanceof String && TextUtils.isEmpty(data.toString())) {
                            code = 40001;
                            break;
                        }

                        if (!(data instanceof JSONObject)) {
                            code = 40002;
                            break;
                        }

                        correct = true;
                    } while (false);

                    if (!correct) {

                        // code and desc are added to the filtered fields before the copy is routed
                        // back.
                        newJson.put("code", code);
                        newJson.put("desc", getErrorMsg(code));

                        recvMsgError(newJson);
                        return;
                    }

                    final String to = toKit.toString();

                    LogFacade.logDebug(mClazzName + " sendMsg  to " + to);
                    final String msg = newJson.toString();

                    // The delivery outcome is only logged in both callbacks; the sender is not
                    // told.
                    KitRouter.getInstance().buildRequest(mClazzName, to).setMessage(msg).setCallback(new RouteRequest.Callback() {
                        @Override
                        public void onSuccess(String response) {
                            LogFacade.logDebug("onArrival " + response);
                        }

                        @Override
                        public void onError(String err) {
                            LogFacade.logError("onLost " + err);
                        }
                    }).send();

                } catch (Exception e) {
                    // Malformed JSON or any other exception on the worker is logged with the
                    // trimmed text, and the message is dropped without an error reply.
                    e.printStackTrace();
                    LogFacade.logError("sendMsg data exception : " + trimmed);
                }
            }
        });
    }
}
