/*
 * Wraps a stream and adds up the bytes each read call actually returns; getCount gives the running
 * total at any time.
 */
package com.alberio.apm.agent.impl.instrumentation.io;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from a response body.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class WsCountingInputStream extends FilterInputStream {
    private long count = 0;

    public WsCountingInputStream(InputStream in) {
        super(in);
    }

    public long getCount() {
        return count;
    }

    @Override
    public int read() throws IOException {
        // End of stream returns -1 and is not counted.
        int b = super.read();
        if (b >= 0) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // FilterInputStream's read(byte[]) calls this method, so those bytes are counted here
        // once; -1 and 0 add nothing, and bytes passed over with skip() are not counted.
        int n = super.read(buffer, offset, length);
        if (n > 0) {
            count += n;
        }
        return n;
    }

    /**
     * A body read that was broken off.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static class ReadAbortException extends IOException {
        public ReadAbortException(String message) {
            super(message);
        }
    }
}
