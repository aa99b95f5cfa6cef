/*
 * Sends log calls to Android logcat, dropping any call whose severity is below the configured
 * level (INFO by default). Verbose, debug and info messages are cut into pieces by splitIntoChunks
 * and written with one logcat call per piece. Warning and both error methods pass the message to
 * logcat whole.
 */
package com.alberio.apm.media.log;

import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Writes log to Android logcat, splitting long messages into chunks.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class AndroidLogger implements Logger {
  /**
   * Upper bound on the characters handed to one logcat call in the chunked methods.
   */
  private static final int MAX_CHUNK_SIZE = 3072;
  private int level = INFO;

  /**
   * Returns null for null input; a message of 3072 characters or fewer comes back as a one-element
   * array holding the same string.
   */
  private static String[] splitIntoChunks(String message) {
    if (null == message) {
      return null;
    }
    if (message.length() <= MAX_CHUNK_SIZE) {
      return new String[]{message};
    }
    // For example, 7000 characters give (7000 + 3071) / 3072 = 3 chunks: 0 to 3072, 3072 to 6144 and
    // 6144 to 7000.
    String[] chunks = new String[(message.length() + MAX_CHUNK_SIZE - 1) / MAX_CHUNK_SIZE];
    for (int i = 0; i < chunks.length; i++) {
      chunks[i] = message.substring(i * MAX_CHUNK_SIZE, Math.min((i + 1) * MAX_CHUNK_SIZE, message.length()));
    }
    return chunks;
  }

  public final int getLevel() {
    return level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final void verbose(String tag, String message) {
    // Each method returns early when the configured level is greater than its own severity, so
    // with level INFO both verbose and debug calls are dropped.
    if (this.level > VERBOSE) {
      return;
    }
    // Null is skipped here because splitIntoChunks would return null and the loop below would fail
    // on it.
    if (null == message) {
      return;
    }
    String[] chunks = splitIntoChunks(message);
    for (String chunk : chunks) {
      Log.v(tag, chunk);
    }
  }

  public final void error(String tag, String message, Throwable throwable) {
    if (this.level > ERROR) {
      return;
    }
    Log.e(tag, message, throwable);
  }

  public final void debug(String tag, String message) {
    if (this.level > DEBUG) {
      return;
    }
    if (null == message) {
      return;
    }
    String[] chunks = splitIntoChunks(message);
    for (String chunk : chunks) {
      Log.d(tag, chunk);
    }
  }

  public final void info(String tag, String message) {
    if (this.level > INFO) {
      return;
    }
    if (null == message) {
      return;
    }
    String[] chunks = splitIntoChunks(message);
    for (String chunk : chunks) {
      Log.i(tag, chunk);
    }
  }

  public final void warning(String tag, String message) {
    if (this.level > WARNING) {
      return;
    }
    Log.w(tag, message);
  }

  public final void logError(String tag, String error) {
    if (this.level > ERROR) {
      return;
    }
    Log.e(tag, error);
  }
}
