/*
 * Writes log messages to Android logcat, dropping any call whose severity is below a settable
 * threshold that starts at INFO. Verbose, debug and info messages pass through splitMessage and
 * are written one chunk per logcat entry. Warning and error messages are written whole in a single
 * call.
 */
package com.alberio.apm.core.log;

import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class AndroidLogger implements Logger {
    /**
     * Because the threshold starts at INFO, verbose and debug calls are dropped until setLevel
     * lowers it.
     */
    private int level = Logger.LEVEL_INFO;

    public AndroidLogger() {
    }

    // Splits a long message into chunks of at most 3072 characters so logcat does not truncate it.
    private static String[] splitMessage(String s) {
        if (s == null) {
            return null;
        } else {
            if (s.length() <= 3072) {
                return (new String[]{s});
            } else {
                // Example: 7000 characters gives (7000 + 3071) / 3072 = 3 chunks, covering 0-3072,
                // 3072-6144 and 6144-7000.
                int chunkCount = (s.length() + 3071) / 3072;
                String[] chunks = new String[chunkCount];

                for (int index = 0; index < chunks.length; ++index) {
                    int start = index * 3072;
                    int end = start + 3072;
                    // Only the last chunk can be short, so its end is clamped to the length. For
                    // 6144 characters there are 2 chunks, and the second ends exactly at 6144.
                    if (end >= s.length()) {
                        end = s.length();
                    }

                    chunks[index] = s.substring(start, end);
                }

                return chunks;
            }
        }
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void setLevel(int level) {
        // Any int is accepted. A value above 4 silences every method, and a value at or below 0
        // lets every call through.
        this.level = level;
    }

    @Override
    public final void verbose(String tag, String message) {
        // A call logs only when the configured level is at or below its own level. With the
        // default 2, the check 2 > 0 returns here.
        if (this.level > Logger.LEVEL_VERBOSE) return;
        // Null is rejected before splitting, because splitMessage returns null for it and reading
        // .length on that would throw.
        if (message == null) return;

        String[] chunks;
        int chunkCount = (chunks = splitMessage(message)).length;

        for (int index = 0; index < chunkCount; ++index) {
            String chunk = chunks[index];
            Log.v(tag, chunk);
        }
    }

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (this.level > Logger.LEVEL_ERROR) return;
        Log.e(tag, message, throwable);
    }

    @Override
    public final void debug(String tag, String message) {
        if (this.level > Logger.LEVEL_DEBUG) return;
        if (message == null) return;

        String[] chunks;
        int chunkCount = (chunks = splitMessage(message)).length;

        for (int index = 0; index < chunkCount; ++index) {
            String chunk = chunks[index];
            Log.d(tag, chunk);
        }
    }

    @Override
    public final void info(String tag, String message) {
        if (this.level > Logger.LEVEL_INFO) return;
        if (message == null) return;
        String[] chunks;

        int chunkCount = (chunks = splitMessage(message)).length;

        for (int index = 0; index < chunkCount; ++index) {
            String chunk = chunks[index];
            Log.i(tag, chunk);
        }
    }

    @Override
    public final void warning(String tag, String message) {
        if (this.level > Logger.LEVEL_WARNING) return;
        // Unlike verbose, debug and info, warning and the two error methods skip the null check
        // and chunking, so the message goes to logcat as one entry.
        Log.w(tag, message);
    }

    @Override
    public final void error(String tag, String message) {
        if (this.level > Logger.LEVEL_ERROR) return;
        Log.e(tag, message);
    }

}
