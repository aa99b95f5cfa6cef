package com.alberio.muf;

import android.content.Context;

import com.alberio.muf.auth.MessageKitBase;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;

/**
 * Base of every kit registered with MUFEngine: messaging and reporting come from MessageKitBase,
 * the report result comes back through onReportEnd.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public abstract class MUFKit extends MessageKitBase {

    public MUFKit(Context context, MUFKitConfig config) {
        super(context, config);
    }

    public abstract void onReportEnd(int code, HashMap<String, Object> result);
}
