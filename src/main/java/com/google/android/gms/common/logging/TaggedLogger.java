/*
 * Wraps android.util.Log for one tag and prepends an optional bracketed prefix to every message.
 * The constructor builds the prefix and probes once for the lowest level the tag allows. Every log
 * method formats through formatMessage, but only logDebug and logVerbose consult that cached
 * level; the error, info, warning and wtf methods always write.
 */
package com.google.android.gms.common.logging;

import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Locale;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class TaggedLogger {
    private final String messagePrefix;
    private final String tag;
    private final GmsLogger logHelper;
    private final int logLevel;

    public TaggedLogger(String tag, String... tags) {
        String prefix;
        int tagsLength = tags.length;
        if(tagsLength == 0) {
            prefix = "";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append('[');

            for(int i = 0; i < tagsLength; ++i) {
                String part = tags[i];
                // The opening '[' makes the length 1, so no comma goes before the first part;
                // ("a", "b") gives "[a,b] ". An empty first part leaves the length at 1, so ("",
                // "x") gives "[x] ".
                if(builder.length() > 1) {
                    builder.append(",");
                }

                builder.append(part);
            }

            builder.append("] ");
            prefix = builder.toString();
        }

        this.messagePrefix = prefix;
        this.tag = tag;
        this.logHelper = new GmsLogger(tag);

        // Lowest log level (VERBOSE..ASSERT) that is enabled for this tag
        int minSpecificLevel;
        // Levels run from VERBOSE (2) to ASSERT (7). If none is loggable the loop ends at 8, so
        // isLoggable returns false for every standard level.
        for(minSpecificLevel = Log.VERBOSE; minSpecificLevel <= Log.ASSERT && !Log.isLoggable(this.tag, minSpecificLevel); ++minSpecificLevel) {
            ;
        }

        this.logLevel = minSpecificLevel;
    }

    /**
     * String.format runs only when arguments are present, so a message with a literal '%' and no
     * arguments passes through unchanged. Locale.US keeps number formatting independent of the
     * device locale.
     */
    protected String formatMessage(String message, Object... args) {
        if(args != null && args.length > 0) {
            message = String.format(Locale.US, message, args);
        }

        return this.messagePrefix.concat(message);
    }

    public void logErrorWithThrowable(String message, Throwable throwable, Object... args) {
        message = this.formatMessage(message, args);

        Log.e(this.tag, message, throwable);
    }

    public void logWtf(Throwable throwable) {
        Log.wtf(this.tag, throwable);
    }

    public boolean isLoggable(int level) {
        return this.logLevel <= level;
    }

    public void logWtfWithThrowable(String message, Throwable throwable, Object... args) {

        message = this.formatMessage(message, args);
        Log.wtf(this.tag, message, throwable);
    }

    public void logDebug(String message, Object... args) {
        if(this.isLoggable(Log.DEBUG)) {

            message = this.formatMessage(message, args);
            Log.d(this.tag, message);
        }
    }

    public void logError(String message, Object... args) {

        message = this.formatMessage(message, args);
        Log.e(this.tag, message);
    }

    public void logInfo(String message, Object... args) {

        message = this.formatMessage(message, args);
        Log.i(this.tag, message);
    }

    public void logVerbose(String message, Object... args) {
        if(this.isLoggable(Log.VERBOSE)) {

            message = this.formatMessage(message, args);
            Log.v(this.tag, message);
        }
    }

    public void logWarning(String message, Object... args) {
        message = this.formatMessage(message, args);
        Log.w(this.tag, message);
    }
}
