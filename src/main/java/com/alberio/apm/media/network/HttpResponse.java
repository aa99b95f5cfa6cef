/*
 * Holds the result of one HTTP exchange: a state code, an optional text, the raw body bytes,
 * caller data and the RequestBody it belongs to. readBody fills the body by draining a stream.
 * getBodyText decodes that body as UTF-8.
 */
package com.alberio.apm.media.network;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class HttpResponse {
    protected int state;
    protected String text;
    protected byte[] body;

    protected Object userData;

    protected  RequestBody handler;

    public HttpResponse() {
        // A new response starts with state -1. reset sets it to 0.
        state= -1;
        text= null;
        body= null;
    }

    /**
     * reset the response object
     */
    private void reset() {
        this.state = 0;
        this.text = null;
        this.body = null;
    }

    private Object getUserData() {
        return userData;
    }

    private  RequestBody  getHandler() {
        return  handler;
    }
    private String getBodyText() {
        String text = null;
        try {
            // On UnsupportedEncodingException the trace is printed and null is returned.
            text = new String(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public final int getState() {
        return state;
    }

    public final void setState(final int code){
        this.state =code;
    }

    public void setHandler( RequestBody handler){
        this.handler =handler;
    }

    /**
     * read the whole stream into the response body
     */
    public void readBody(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        // Reads up to 1024 bytes at a time until read returns -1. A read of 0 bytes writes nothing
        // and the loop goes on. The input stream is left open for the caller to close.
        while ((count = inputStream.read(data, 0, data.length)) >= 0) {
            buffer.write(data, 0, count);
        }
        // Replaces any earlier body with all the bytes read.
        this.body = buffer.toByteArray();
        buffer.close();
    }

    public void setUserData( Object userData){
        this.userData =userData;
    }
    public void setText(String text){
        this.text =text;
    }

    public String getText() {
        return text;
    }

    public byte[] getBody(){
        return body;
    }

}
