/*
 * Static front over the KitEngine base: every call works on one shared inherited instance field,
 * which is created on first use under the KitEngine class lock. registKit checks its arguments,
 * then creates or reuses the engine and hands registration to registerKit while holding that same
 * lock. setAppKey also creates the engine if needed, while reauth and getLogLevel only act once an
 * engine exists. customId and customInfo are inherited holders that are set apart from the engine
 * and work before any registration.
 */
package com.alberio.muf;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Entry of the kit framework: the first registration creates and starts the engine.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class MUFEngine extends KitEngine {

    private MUFEngine(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the engine is built, and
     * the inner test stops two racing threads from both constructing one.
     */
    private static MUFEngine engine(Context context) {
        if (instance == null) {
            synchronized (KitEngine.class) {
                if (instance == null) {
                    instance = new MUFEngine(context);
                }
            }
        }
        MUFEngine engine = (MUFEngine) instance;
        // initEngine runs on every call, not only on creation, and always gets the application
        // context rather than the caller's.
        engine.initEngine(context.getApplicationContext());
        return engine;
    }

    public static int registKit(Context context, Class<? extends MUFKit> cls) {
        return registKit(context, cls, null);
    }

    /**
     * Returns 0 on success, -1 when the kit cannot be created and -2 when it is already registered.
     */
    public static int registKit(Context context, Class<? extends MUFKit> cls, MUFKitConfig config) {
        // A null argument returns -1, the same code as a kit that cannot be created.
        if (context == null || cls == null) {
            return -1;
        }
        // The lock covers both creation and registration; engine() takes the same KitEngine lock
        // again, which Java monitors allow because they are reentrant.
        synchronized (KitEngine.class) {
            return engine(context).registerKit(context.getApplicationContext(), cls, config);
        }
    }

    public static void setAppKey(Context context, String appKey, String appSecret) {
        // TextUtils.isEmpty treats null and zero length alike; the call is logged and dropped
        // before any engine is created.
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            LogFacade.logError("setAppKey error, context, key or secret is empty.");
            return;
        }
        engine(context).setAppKey(appKey, appSecret);
    }

    public static boolean reauth() {
        // With no engine yet this returns false and creates nothing.
        return instance != null && ((MUFEngine) instance).reauth2();
    }

    public static MUFLogLevel getLogLevel() throws KitNotRegisterException {
        // Throws until a registKit or setAppKey call has created the engine.
        if (instance == null) {
            throw new KitNotRegisterException("please register kit first");
        }
        return ((MUFEngine) instance).logLevel;
    }

    public static void setCustomId(String id) {
        // Null is stored as an empty string, so the holder never keeps null.
        customId.set(id == null ? "" : id);
    }

    public static void setCustomInfo(String info) {
        customInfo.set(info == null ? "" : info);
    }
}
