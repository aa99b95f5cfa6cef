/*
 * Holds the state of one HTTP exchange: the RequestBody to send, a caller-defined tag, and the
 * response status, message and body bytes set by the caller. readData drains a response stream
 * into the byte array, which getData returns and getDataAsString decodes as UTF-8.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HttpRequest {

    protected int status = 0;
    // 消息字符串
    protected String message = null;
    // 读取到的内容
    protected byte[] data = null;
    // 自定义的数据
    protected Object tag;
    protected RequestBody body;

    public HttpRequest() {
        // -1 marks a request with no status yet; reset uses 0 instead.
        status = -1;
        data = null;
    }

    private void reset() {
        status = 0;
        message = null;
        data = null;
    }

    private Object getTag() {
        return tag;
    }

    private RequestBody getBody() {
        return body;
    }

    private String getDataAsString() {
        String str = null;
        try {
            // Decodes the whole response as UTF-8; if the charset lookup throws, the result stays
            // null.
            str = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setBody(RequestBody body) {
        this.body = body;
    }

    public final void readData(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] buff = new byte[1024];
        int length = -1;
        // Reads in 1 KB chunks until read returns -1; a zero-byte read simply loops again. The
        // stream is left open for the caller to close.
        while ((length = in.read(buff, 0, buff.length)) >= 0) {
            bout.write(buff, 0, length);
        }

        // Replaces any earlier data rather than appending to it.
        this.data = bout.toByteArray();
        bout.close();
    }

    public final void setTag(Object obj) {
        this.tag = obj;
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    public final String getMessage() {
        return this.message;
    }

    public final byte[] getData() {
        return this.data;
    }


}
