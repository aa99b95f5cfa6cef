/*
 * Small value helpers. clamp returns the fallback, not the nearest bound, for values outside the
 * inclusive range; for example, clamp(1, 10, 15, 5) gives 5. toStringArray turns a JSONArray into
 * strings.
 */
package com.alberio.apm.core.util;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ModuleAnnotation("")
public final class ValueUtils {

    public static int clamp(int lowerLimit, int upperLimit, int value, int fallback) {
        if (value < lowerLimit || value > upperLimit) {
            return fallback;
        }
        return value;
    }

    public static String[] toStringArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return new String[0];
        }
        final List<String> names = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optString gives each element as text. Empty results are dropped, so the returned
            // array can be shorter than the input.
            final String s = array.optString(i);
            if (!TextUtils.isEmpty(s)) {
                names.add(s);
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
