/*
 * Runs one HTTP/1.1 exchange over the codec that the chain supplies. It writes the request head,
 * reads the status line and headers, then reads the body only to count its bytes. Timings for
 * writing, waiting for the status line and reading the rest go to the call's metrics, along with
 * the code, the content type and the byte count. In the read phase the stream allocation is told
 * the stream is finished on success and on failure, and errors are rethrown after that.
 */
package com.alberio.apm.core.network.http.chain;

import com.alberio.apm.core.network.http.connection.StreamAllocation;
import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.network.Interceptor;
import com.alberio.apm.core.http2.Response;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.util.Map;

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class CallServerInterceptor implements Interceptor {

    /**
     * Expects a RealInterceptorChain whose httpCodec and streamAllocation are non-null. Passing
     * null as the method makes the codec build the request line itself.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Call call = realChain.metrics;
        Http1Codec httpCodec = realChain.httpCodec;
        StreamAllocation streamAllocation = realChain.streamAllocation;
        long startWriteTime = System.currentTimeMillis();
        //第一步write header
        httpCodec.writeRequestHead(realChain.request, null);
        long finishWriteTime = System.currentTimeMillis();
        call.metrics().writeDuration = (finishWriteTime - startWriteTime);

        long startReadTime = System.currentTimeMillis(); //read header
        long finishReadTime;
        String codeMsg = null;
        int contentLength = -1;
        String contentType = "";
        Map<String, String> headers;
        int code;
        int bodyBytes = -1;
        try {
            codeMsg = httpCodec.readLine();

            finishReadTime = System.currentTimeMillis();
            // headersDuration is the wait from the flushed head until the whole status line has
            // arrived.
            call.metrics().headersDuration = (finishReadTime - finishWriteTime);
            startReadTime = finishReadTime;

            headers = httpCodec.readHeaders();
            if (headers.containsKey(Http1Codec.HEADER_CONTENT_LENGTH)) {
                contentLength = Integer.parseInt(headers.get(Http1Codec.HEADER_CONTENT_LENGTH));
            }
            if (headers.containsKey(Http1Codec.HEADER_CONTENT_TYPE)) {
                contentType = headers.get(Http1Codec.HEADER_CONTENT_TYPE);
            }
            // The code is the second space-separated token, so "HTTP/1.1 200 OK\r\n" gives "200".
            // The status line needs text after the code, because a final token still carries the
            // CRLF and parseInt would throw.
            code = Integer.parseInt(codeMsg.split(Http1Codec.SPACE)[1]);
            // This value is provisional and is overwritten once the body has been read.
            call.metrics().bodyDuration = (System.currentTimeMillis() - startReadTime); //read body
            call.metrics().code = code;
            call.metrics().contentType = contentType;

            //read body
            boolean isChunk = false;
            if (headers.containsKey(Http1Codec.HEADER_TRANSFER_ENCODING)) {
                isChunk = headers.get(Http1Codec.HEADER_TRANSFER_ENCODING).equalsIgnoreCase(Http1Codec.VALUE_CHUNKED);
            }
            // A positive Content-Length takes priority over chunked encoding, but only for
            // responses that may carry a body. When neither branch applies nothing is read, and
            // the header value is reported, or -1 if the header is absent.
            if (contentLength > 0 && !"HEAD".equals(chain.request().method) &&
                    code >= 200 && code != 204 && code != 304) {
                httpCodec.readBytes(contentLength);
                bodyBytes = contentLength;
            } else if (isChunk) {
                bodyBytes = 0;
                int chunkSize = -1;
                boolean endFlag = false;
                while (true) {
                    if (chunkSize < 0) { //read chunk size
                        String size = httpCodec.readLine();
                        bodyBytes += size.length();
                        chunkSize = Integer.valueOf(size.substring(0, size.length() - 2), 16);
                        if (chunkSize == 0) {
                            endFlag = true;
                        }
                        continue;
                    }

                    //+ /r/n chunked data end row
                    chunkSize += Http1Codec.CRLF.length();
                    byte[] chunks = httpCodec.readBytes(chunkSize);

                    bodyBytes += chunks.length;
                    if (endFlag) {
                        break;
                    }
                    chunkSize = -1;
                }
            } else {
                bodyBytes = contentLength;
            }
            call.metrics().bodyDuration = (System.currentTimeMillis() - startReadTime);
        } catch (IOException e) {
            call.metrics().bodyDuration = (System.currentTimeMillis() - startReadTime);
            // on failure the declared content length is reported
            call.metrics().bodyBytes = contentLength;
            call.metrics().errorMessage = e.getMessage();
            streamAllocation.streamFinished(httpCodec);
            throw e;
        } catch (RuntimeException e) {
            streamAllocation.streamFinished(httpCodec);
            throw e;
        }

        call.metrics().bodyBytes = bodyBytes;
        streamAllocation.streamFinished(httpCodec);

        // Only the code, the counted length and the headers are returned; the body bytes are
        // discarded.
        return new Response(code, bodyBytes, headers);
    }
}
