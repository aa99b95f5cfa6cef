/*
 * Holds the engine settings: the MUF app key and secret, app id, CDN, report log level and an auth
 * event listener. A WsConfig is built from a Builder, and newBuilder copies its values back into a
 * Builder so a changed copy can be made. WsSpm.start refuses a null config or one with an empty
 * app id, then passes the key and secret on during authentication. The listener is kept only
 * through a WeakReference, so the caller must hold a strong reference for events to arrive.
 */
package com.alberio.apm.media.api;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.ref.WeakReference;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public class WsConfig {

    private final String mufAppKey;
    private final String mufAppSecret;
    private final String appId;
    private final String cdn;
    private final int reportLogLevel;
    /**
     * Null if the no-arg Builder never set a listener; otherwise get() may return null once the
     * listener has been garbage-collected.
     */
    private final WeakReference<AuthEventListener> weakListener;

    public WsConfig(Builder builder) {
        mufAppKey = builder.mufAppKey;
        mufAppSecret = builder.mufAppSecret;
        appId = builder.appId;
        reportLogLevel = builder.getReportLogLevel();
        cdn = builder.cdn;
        weakListener = builder.authEventListener;
    }

    //        --------------------------------getter--------------------------------
    public String getAppId() {
        return appId;
    }

    public String getCdn() {
        return cdn;
    }

    public String getMufAppKey() {
        return mufAppKey;
    }

    public String getMufAppSecret() {
        return mufAppSecret;
    }

    public int getReportLogLevel() {
        return reportLogLevel;
    }

    /**
     * Returns the reference wrapper itself, so callers must call get() and check it for null.
     */
    public WeakReference<AuthEventListener> getWeakAuthEventListener() {
        return weakListener;
    }

    // 建造者工具，增加其他新的参数

    public Builder newBuilder() {
        // The copy shares this config's WeakReference object rather than wrapping the listener
        // again.
        return new Builder(this);
    }


    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface AuthEventListener {
        /**
         * Result codes fall into groups: 0 for success, 1001 network, 2001 authentication, and
         * 3001 and 3002 for configuration. WsSpm.start reports its own setup failures with
         * CODE_AUTH_ERROR.
         */
        int CODE_SUCCESS = 0;

        //配置情况
        int CODE_APPLY_CFG_FAIL = 3002;
        int CODE_REQ_CONFIG_ERROR = 3001;
        //网络错误
        int CODE_NET_ERROR = 1001;

        //鉴权错误
        int CODE_AUTH_ERROR = 2001;//参数设置问题

        /**
         * Event ids form a separate set from the result codes, so EVENT_AUTH and CODE_SUCCESS both
         * being 0 does not clash.
         */
        int EVENT_AUTH = 0;
        int EVENT_REQUEST_CONFIG = 0x1;
        int EVENT_APPLY_CONFIG = 0x2;

        /**
         * Keys expected in the params map given to onEvent.
         */
        String KEY_DESCRIPTION = "description";
        String KEY_ERROR_CODE = "errorCode";

        void onEvent(int counter, Map<String, Object> params);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static class Builder {
        private String mufAppKey;
        private String mufAppSecret;
        private String appId;
        private int reportLogLevel;
        /**
         * With the no-arg constructor, cdn starts as an empty string, reportLogLevel as 0, and the
         * other fields as null.
         */
        private String cdn = "";
        private WeakReference<AuthEventListener> authEventListener;

        public Builder() {
        }

        public Builder(WsConfig config) {
            this.mufAppKey = config.mufAppKey;
            this.mufAppSecret = config.mufAppSecret;
            this.appId = config.appId;
            this.reportLogLevel = config.reportLogLevel;
            this.cdn = config.cdn;
            this.authEventListener = config.weakListener;
        }

        /**
         * The listener is wrapped even when null, which gives a non-null reference whose get()
         * returns null.
         */
        public Builder(String mufAppKey,
                       String mufAppSecret,
                       String appId,
                       int reportLogLevel,
                       String cdn,
                       AuthEventListener authEventListener) {
            this.mufAppKey = mufAppKey;
            this.mufAppSecret = mufAppSecret;
            this.appId = appId;
            this.reportLogLevel = reportLogLevel;
            this.cdn = cdn;
            this.appId = appId;
            this.authEventListener = new WeakReference<>(authEventListener);
        }

        /**
         * The config copies the fields at build time, so later setter calls on this Builder do not
         * change it.
         */
        public WsConfig build() {
            return new WsConfig(this);
        }

        public int getReportLogLevel() {
            return reportLogLevel;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call wraps the listener in a new WeakReference and replaces the one held before.
         */
        public Builder setAuthListener(AuthEventListener listener) {
            this.authEventListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setCdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        public Builder setMufAppKey(String mufAppKey) {
            this.mufAppKey = mufAppKey;
            return this;
        }

        public Builder setMufAppSecret(String mufAppSecret) {
            this.mufAppSecret = mufAppSecret;
            return this;
        }

        public Builder setReportLogLevel(int reportLogLevel) {
            this.reportLogLevel = reportLogLevel;
            return this;
        }
    }
}
