/*
 * Reads and writes raw HTTP/1.1 text on a connection's streams. On the write side it serialises a
 * request head, building the request line through RequestLine unless a line is given. On the read
 * side it provides line reads that keep the trailing CRLF, header parsing into a map and
 * exact-length byte reads. Callers such as CallServerInterceptor combine these to consume a
 * response. One 10 KB ByteBuffer is reused by every readLine call, so an instance serves one
 * reader at a time.
 */
package com.alberio.apm.core.network.http.chain;

import android.text.TextUtils;

import com.alberio.apm.core.http.util.Util;
import com.alberio.apm.core.network.http.connection.RealConnection;
import com.alberio.apm.core.network.http.connection.StreamAllocation;
import com.alberio.apm.core.http2.HttpClient;
import com.alberio.apm.core.http2.Request;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * implement input/outputstream read write method
 * HTTP/1.1 header
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class Http1Codec {

    /**
     * readLine returns this terminator as part of every line, so parsers strip its two characters.
     */
    static final String CRLF = "\r\n";
    static final int CR = 13; // <US-ASCII CR, carriage return (13)>
    static final int LF = 10; // <US-ASCII LF, linefeed (10)>

    static final String SPACE = " ";
    static final String HTTP_1_1 = "HTTP/1.1";

    //key value conbine
    static final String COLON = ":";

    public static final String HEADER_HOST = "Host";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String VALUE_KEEP_ALIVE = "Keep-Alive";
    public static final String VALUE_CLOSED = "Closed";
    public static final String VALUE_CHUNKED = "chunked";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_HTTP = "http";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Holds the line being read; a line longer than 10240 bytes, CRLF included, makes put throw
     * BufferOverflowException.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(1024 * 10);

    private HttpClient connection;

    public StreamAllocation streamAllocation;

    private OutputStream sink;

    private InputStream source;

    public Http1Codec(HttpClient connection, StreamAllocation streamAllocation
            , OutputStream sink, InputStream source) {
        this.connection = connection;
        this.streamAllocation = streamAllocation;
        this.sink = sink;
        this.source = source;
    }

    /**
     * Matches only the bare blank line that ends a header block.
     */
    private static boolean isCrlf(String line) {
        return TextUtils.equals(line, CRLF);
    }

    /**
     * Reads a chunked body and returns the number of bytes consumed.
     */
    private int readChunkedBody() throws IOException {
        int chunkSize = -1;
        int bodyBytes = 0;
        boolean endFlag = false;
        while (true) {
            if (chunkSize < 0) { //read chunk size
                String size = readLine();
                bodyBytes += size.length();
                // The size line is hex followed by CRLF: "1a\r\n" gives 26, and then 28 bytes are
                // read, the data plus its CRLF. After "0\r\n" the two closing bytes are read and
                // the loop ends. The returned count covers size lines, data and CRLFs.
                chunkSize = Integer.valueOf(size.substring(0, size.length() - 2), 16);
                if (chunkSize == 0) {
                    endFlag = true;
                }
                continue;
            }

            //+ /r/n chunked data end row
            chunkSize += CRLF.length();
            byte[] chunks = readBytes(chunkSize);

            bodyBytes += chunks.length;
            if (endFlag) {
                break;
            }
            chunkSize = -1;
        }
        return bodyBytes;
    }

    /**
     * Does nothing when the allocation currently has no connection.
     */
    private void releaseConnection() {
        RealConnection realConnection = streamAllocation.connection();
        if (null != realConnection) {
            Util.closeQuietly(realConnection.socket);
        }
    }

    /**
     * Reads one byte at a time until a CR is directly followed by LF, then returns the bytes so
     * far, CRLF included, decoded as UTF-8. A CR followed by any other byte resets the match,
     * while a CR followed by another CR keeps it. End of stream throws IOException.
     */
    public final String readLine() throws IOException {
        boolean crString = false;
        byte responseByte;
        buffer.clear();
        buffer.mark();
        while (true) {
            responseByte = (byte) source.read();
            if (responseByte == -1) {
                throw new IOException("Response read line error");
            }

            buffer.put(responseByte);
            if (responseByte == CR) {
                crString = true;
                continue;
            }

            if (crString) {
                if (responseByte == LF) {
                    break; //一行读完
                }

                crString = false;
            }
        }

        // position() is the line length, and reset() goes back to the mark at 0, so get copies the
        // line from its start.
        byte[] temp = new byte[buffer.position()];
        buffer.reset();
        buffer.get(temp);
        buffer.clear();
        buffer.mark();
        return new String(temp, CHARSET_UTF8);
    }

    public final void writeRequestHead(Request request, String method) throws IOException {
        StringBuffer requestHeader = new StringBuffer();
        // A null or empty method means the request line is built from the request. That needs
        // streamAllocation.connection() to be non-null, because its route's proxy type chooses
        // between the absolute and origin forms.
        if (TextUtils.isEmpty(method)) {
            Proxy.Type proxyType = null;
            Proxy proxy = streamAllocation.connection().route.proxy;
            if (null != proxy) {
                proxyType = proxy.type();
            } else {
                proxyType = Proxy.Type.DIRECT;
            }
            String requestLine = RequestLine.requestLine(request, proxyType);
            requestHeader.append(requestLine);
            requestHeader.append(CRLF);
        } else {
            // Otherwise the given string is used verbatim as the first line, with CRLF appended
            // only if it is missing.
            requestHeader.append(method);
            if (!method.endsWith(CRLF)) {
                requestHeader.append(CRLF);
            }
        }

        Map<String, String> headers = request.headers;
        for (Map.Entry<String, String> next : headers.entrySet()) {
            requestHeader.append(next.getKey());
            requestHeader.append(COLON);
            requestHeader.append(SPACE);
            requestHeader.append(next.getValue());
            requestHeader.append(CRLF);
        }

        //http请求头部结束一个空行加回车
        requestHeader.append(CRLF);

        // getBytes() with no charset uses the platform default encoding.
        sink.write(requestHeader.toString().getBytes());
        sink.flush();
    }

    final byte[] readBytes(int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid length: " + length);
        }
        // Reads in slices of at most 8192 bytes. Length 0 returns an empty array without reading,
        // and a stream that ends early throws rather than returning fewer bytes.
        int step = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(step);
        byte[] buffer = new byte[step];
        int offset = 0;
        int count;
        while (offset < length
                && (count = source.read(buffer, 0, Math.min(buffer.length, length - offset))) > 0) {
            out.write(buffer, 0, count);
            offset += count;
        }

        if (offset < length) {
            throw new IOException("unexpected end of stream");
        }
        return out.toByteArray();
    }

    public final Map<String, String> readHeaders() throws IOException {
        Map<String, String> headers = new HashMap<>();
        while (true) {
            String pairs = readLine();
            if (isCrlf(pairs)) {
                break;
            }

            // Splits at the first colon and skips lines with no colon or a leading one.
            // "Content-Length: 42\r\n" gives the key "Content-Length" and the value "42" after the
            // CRLF is dropped and the value trimmed. A repeated name keeps only its last value.
            int offset = pairs.indexOf(COLON);
            if (offset > 0) {
                headers.put(pairs.substring(0, offset), pairs.substring(offset + 1, pairs.length() - 2).trim());
            }
        }

        return headers;
    }
}
