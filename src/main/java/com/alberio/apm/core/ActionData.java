/*
 * Holds one user action as public fields and serialises them in a fixed order. The constructor
 * turns the target and source objects into readable labels through describe. It also turns a null
 * name or extra into an empty string. clone gives a shallow copy.
 */
package com.alberio.apm.core;

import android.view.View;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONArray;

import java.util.UUID;

/**
 * One user action (click, touch, item selection...). toString gives the JSON array that reports
 * carry: [actionId, type, time, actionConsuming, target, source, name, extra].
 */
@ModuleAnnotation("")
public class ActionData implements Cloneable {
    public String actionId;
    public String type;
    public long time;
    /**
     * Stays -1 until a duration is stored elsewhere; toString writes whatever value is present.
     */
    public long actionConsuming = -1;
    public String target;
    public String source;
    public String name;
    public String extra;

    public ActionData(Object target, Object source, String name, String type, long time, Object extra) {
        // A dashless UUID has 32 hex characters, and the first 16 of them become the id.
        this.actionId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        this.type = type;
        this.time = time;
        this.target = describe(target);
        this.source = describe(source);
        this.name = name == null ? "" : name;
        this.extra = extra == null ? "" : String.valueOf(extra);
    }

    /**
     * Maps null to an empty string and keeps a String as is. A View becomes its class name plus
     * "#" and its resource entry name. A Class becomes its name, and any other object becomes its
     * runtime class name.
     */
    private static String describe(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String) {
            return (String) object;
        }
        if (object instanceof View) {
            View view = (View) object;
            String id = "";
            // A view with no id gets no suffix. If the id has no resource entry, the lookup throws
            // and the numeric id is used instead, giving for example
            // "android.widget.Button#2131230800".
            if (view.getId() != View.NO_ID) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    id = String.valueOf(view.getId());
                }
            }
            return view.getClass().getName() + (id.isEmpty() ? "" : "#" + id);
        }
        if (object instanceof Class) {
            return ((Class<?>) object).getName();
        }
        return object.getClass().getName();
    }

    @Override
    public ActionData clone() throws CloneNotSupportedException {
        // Every field is a String or a long, so the shallow copy shares nothing mutable with the
        // original.
        return (ActionData) super.clone();
    }

    @Override
    public String toString() {
        // The order of these puts sets the position of each value in the reported array.
        JSONArray array = new JSONArray();
        array.put(actionId);
        array.put(type);
        array.put(time);
        array.put(actionConsuming);
        array.put(target);
        array.put(source);
        array.put(name);
        array.put(extra);
        return array.toString();
    }
}
