/*
 * Builds and runs one HTTP call over HttpURLConnection. Each public constructor and
 * createMultipart first checks MUFEngine.isEnable() and records which kind of body to send. Each
 * then calls initialize, which validates the arguments, normalizes the url and marks the request
 * prepared. execute hands the request to RequestManager, whose worker thread calls performRequest:
 * it appends query parameters, opens the connection, applies headers, lets writeBody pick a writer
 * by bodyType, then reads the status and reports through ResponseCallback or ErrorCallback. close,
 * reached from performRequest's finally and from cancel, releases the stream and connection and
 * drops the request from RequestManager.
 */
package com.alberio.muf.net;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.MUFEngine;
import com.alberio.muf.Utils;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.ParameterException;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * HTTP请求体
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class HttpRequest {

    /**
     * Same tag value as in RequestManager, so log lines from both classes group under one name.
     */
    private static final String TAG = "MUF.Net";

    /**
     * 创建MULTI_FORM_DATA请求时的构造入口
     */
    private HttpRequest() {

    }

    /**
     * Selects the writer used by writeBody; every constructor and createMultipart overwrites this
     * default before initialize runs.
     */
    private BodyType bodyType = BodyType.MAP;

    /**
     * 请求方式
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    public enum HttpMethod {
        /**
         * Only POST and PUT open an output stream and send a body; for the other verbs the body
         * writers at most set the Content-Type header.
         */
        GET, POST, DELETE, PUT, HEAD,
    }

    /**
     * 请求体类型标识
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    enum BodyType {
        /**
         * Each value pairs with one body field: MAP uses formParams, TEXT uses textBody, File uses
         * fileBody and MULTI_FORM_DATA uses multipartParams.
         */
        MAP, TEXT, File, MULTI_FORM_DATA
    }

    /**
     * 错误回调
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    public interface ErrorCallback {

        /**
         * 请求异常回调方法
         *
         * @param throwable Throwable
         */
        void onException(Throwable throwable);

    }

    /**
     * 不带参数的请求
     *
     * @param context          context
     * @param httpMethod       请求方式 {@link HttpMethod}
     * @param url              请求 url
     * @param responseCallback 响应回调函数 null 表示不关注响应内容
     * @throws KitNotRegisterException 初始化未完成，请重新初始化
     * @throws ParameterException      错误参数
     */
    public HttpRequest(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback) throws KitNotRegisterException, ParameterException {

        // Each public constructor repeats this check so that no request object is returned while
        // the engine is disabled; initialize then throws ParameterException for a null context, an
        // empty url or a null method.
        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }

        // No form map is passed, so writeFormBody sends no body and only sets the default form
        // Content-Type when no header supplies one.
        this.bodyType = BodyType.MAP;

        initialize(context, httpMethod, url, responseCallback, null, null, null);
    }

    public HttpRequest(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, File file) throws KitNotRegisterException, ParameterException {

        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }

        // With a file body, the Content-Type is later derived from the file name's extension
        // unless a Content-Type header is supplied; a null file sends nothing.
        this.bodyType = BodyType.File;
        this.fileBody = file;

        initialize(context, httpMethod, url, responseCallback, null, null, null);
    }

    /**
     * 请求使用的text形式参数类型
     *
     * @param context          context
     * @param httpMethod       请求方式 {@link HttpMethod}
     * @param url              请求 url
     * @param responseCallback 响应回调函数 null 表示不关注响应内容
     * @param textBody         text形式的参数
     * @throws KitNotRegisterException 初始化未完成，请重新初始化
     * @throws ParameterException      错误参数
     */
    public HttpRequest(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, String textBody) throws KitNotRegisterException, ParameterException {

        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }

        // The text is sent as UTF-8 bytes; a null or empty string skips both the body and the
        // default text/plain Content-Type.
        this.bodyType = BodyType.TEXT;
        this.textBody = textBody;

        initialize(context, httpMethod, url, responseCallback, null, null, null);
    }

    /**
     * 请求使用的Map形式参数类型
     *
     * @param context          context
     * @param httpMethod       请求方式 {@link HttpMethod}
     * @param url              请求 url
     * @param responseCallback 响应回调函数 null 表示不关注响应内容
     * @param formParams       map形式的参数
     * @throws KitNotRegisterException 初始化未完成，请重新初始化
     * @throws ParameterException      错误参数
     */
    public HttpRequest(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, Map<String, String> formParams) throws KitNotRegisterException, ParameterException {

        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }

        // The map becomes the body: URL-encoded pairs by default, or one JSON object when the
        // supplied Content-Type contains application/json.
        this.bodyType = BodyType.MAP;

        initialize(context, httpMethod, url, responseCallback, null, formParams, null);
    }


    /**
     * 构造
     *
     * @param context          context
     * @param httpMethod       {@link HttpMethod}
     * @param url              url
     * @param responseCallback 响应回调 null 表示不关注响应结果
     * @param queryParams      query参数
     * @param formParams       form参数
     * @param header           header参数
     * @throws KitNotRegisterException Kit未初始化
     * @throws ParameterException      错误参数
     */
    public HttpRequest(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, Map<String, String> queryParams, Map<String, String> formParams, Map<String, String> header) throws KitNotRegisterException, ParameterException {

        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }

        // Only this constructor sets query parameters and headers at construction time. The others
        // pass null, and initialize overwrites both fields, so setQueryParams and
        // setRequestHeaders must be called after construction.
        this.bodyType = BodyType.MAP;

        initialize(context, httpMethod, url, responseCallback, queryParams, formParams, header);
    }

    /**
     * url
     */
    private String url;

    /**
     * 请求方式
     */
    private HttpMethod method;


    /**
     * 上下文
     */
    private Context context;

    /**
     * Query参数，拼接到 url 上
     */
    private Map<String, String> queryParams = null;

    /**
     * Body，Form表单形式key-value
     */
    private Map<String, String> formParams = null;

    /**
     * MultiPart Body content part
     */
    private Map<String, Object> multipartParams = null;

    /**
     * Body，{@link BodyType#TEXT} 类型请求
     */
    private String textBody = null;

    /**
     * Body，{@link BodyType#File} 类型请求
     */
    private File fileBody = null;

    /**
     * Header {@link #HttpRequest(Context, HttpMethod, String, HttpResponse.ResponseCallback, Map, Map, Map)}
     */
    private Map<String, String> requestHeaders;

    /**
     * 连接超时时长 毫秒
     */
    private int connectTimeout = 3000;

    /**
     * 读流超时时长 毫秒
     */
    private int readTimeout = 3000;

    /**
     * 是否使用缓存
     */
    private boolean useCaches = false;

    /**
     * Copied onto the connection in performRequest; defaults to false.
     */
    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    /**
     * 响应回调
     */
    private HttpResponse.ResponseCallback responseCallback;


    /**
     * 是否停止此请求
     */
    private boolean canceled = false;


    /**
     * 连接
     */
    private HttpURLConnection connection = null;

    /**
     * 输出流
     */
    private DataOutputStream outputStream = null;

    /**
     * 参数是否已发送
     */
    private boolean bodySent = false;

    /**
     * 异常回调
     */
    private ErrorCallback errorCallback;

    /**
     * Content-Type 请求头名称
     */
    private String contentTypeHeader = "Content-Type";

    /**
     *参数初始化完成
     */
    private boolean prepared = false;


    /**
     *是否使用noProxy
     */
    private boolean useNoProxy = false;

    /**
     * set {@link #errorCallback}
     */
    public void setErrorCallback(ErrorCallback errorCallback) {
        // When set, exceptions raised in performRequest are delivered here, and
        // ResponseCallback.onError with code -1 is no longer called.
        this.errorCallback = errorCallback;
    }

    /**
     * set {@link #requestHeaders}
     *
     * @param headerParams headerParams
     */
    public void setRequestHeaders(Map<String, String> headerParams) {

        // Replaces the whole header map, including one given to the constructor; the map is read
        // only when performRequest runs on the worker thread.
        this.requestHeaders = headerParams;
    }

    /**
     * 是否使用不代理
     *
     * @param useNoProxy
     */

    public void setUseNoProxy(boolean useNoProxy) {
        // When true, performRequest opens the connection with Proxy.NO_PROXY, bypassing any system
        // proxy settings.
        this.useNoProxy = useNoProxy;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    /**
     * body
     */
    private void writeBody(String contentType) throws IOException {
        // contentType is the caller's Content-Type header value, or null when none was supplied;
        // each writer sets its own default only in the null case.
        switch (bodyType) {
            case MAP:
                writeFormBody(contentType);
                break;
            case File:
                writeFileBody(contentType);
                break;
            case TEXT:
                writeTextBody(contentType);
                break;
            case MULTI_FORM_DATA:
                writeMultipartBody(contentType);
                break;
            default:
                break;
        }
    }

    /**
     * body参数
     */
    private void writeFormBody(String contentType) throws IOException {

        // With no caller header the body is form-encoded, and the header is set under
        // contentTypeHeader, which performRequest may have changed to the caller's spelling of the
        // header name.
        if (null == contentType) {
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
            connection.setRequestProperty(contentTypeHeader, contentType);
        }

        // A null or empty map leaves the request without a body.
        if (null != formParams && formParams.size() > 0) {

            // A caller-supplied JSON Content-Type switches to serializing the whole map as one
            // JSONObject in UTF-8, and the form-encoding path below is skipped.
            if (contentType.contains("application/json")) {

                JSONObject params = new JSONObject(formParams);

                if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                    outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(params.toString().getBytes("UTF-8"));
                    outputStream.flush();
                }

                return;
            }

            StringBuilder sb = new StringBuilder();

            // Keys are written as given and values are URL-encoded, with a null value giving an
            // empty one. For example, {a=1, b=x y} builds a=1&b=x+y& in the map's iteration order,
            // before the trailing & is trimmed.
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                String encodeValue = entry.getValue() != null ? encodeParam(String.valueOf(entry.getValue())) : "";
                sb.append(entry.getKey()).append("=").append(encodeValue).append("&");
            }

            if (sb.length() > 0) //写入不为空时
            {
                sb = sb.deleteCharAt(sb.length() - 1); //去掉最后一个&
            }

            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                outputStream = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which preserves the
                // percent-encoded ASCII produced for values.
                outputStream.writeBytes(sb.toString());
                outputStream.flush();
            }
        }
    }

    /**
     * body file
     */
    private void writeFileBody(String contentType) throws IOException {

        // Nothing, not even a Content-Type, is set when no file was given.
        if (null != fileBody) {

            if (null == contentType) {
                contentType = getContentType(fileBody);
                connection.setRequestProperty(contentTypeHeader, contentType);
            }

            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                outputStream = new DataOutputStream(connection.getOutputStream());
                // The file is streamed in 1024-byte chunks, and the FileInputStream is closed in
                // finally even if a write to the connection fails.
                byte[] buffer = new byte[1024];

                InputStream ds = new FileInputStream(fileBody);

                int len;
                try {
                    while ((len = ds.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } finally {
                    ds.close();
                }

                outputStream.flush();
            }

        }

    }

    /**
     * body text
     */
    private void writeTextBody(String contentType) throws IOException {

        // TextUtils.isEmpty treats null and "" alike, so both skip the body and the default
        // header.
        if (!TextUtils.isEmpty(textBody)) {

            if (null == contentType) {
                contentType = "text/plain; charset=utf-8";
                connection.setRequestProperty(contentTypeHeader, contentType);
            }

            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                outputStream = new DataOutputStream(connection.getOutputStream());

                outputStream.write(textBody.getBytes("UTF-8"));

                outputStream.flush();
            }

        }
    }

    /**
     * body
     */
    // --00content0boundary00
    // Content-Disposition: form-data; name="file"; filename="上传文件的文件名"
    // Content-Type: application/octet-stream

    // --00content0boundary00
    // Content-Disposition: form-data; name="表单与文本框的name属性的值"
    //
    // 普通表单的值
    // --00content0boundary00
    // Content-Disposition: form-data; name="表单与文本框的name属性的值"
    //
    // 普通表单的值
    // --00content0boundary00--
    private void writeMultipartBody(String contentType) throws IOException {
        if (null != multipartParams) {
            if (null == contentType) {
                // The boundary literal here must match the one used in every part delimiter and in
                // the closing line below, or the server cannot split the parts.
                contentType = "multipart/form-data;" + " ";
                contentType = contentType.concat("boundary=" + "00content0boundary00");
                connection.setRequestProperty(contentTypeHeader, contentType);
            }

            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                outputStream = new DataOutputStream(connection.getOutputStream());

                StringBuilder builder = new StringBuilder();
                //添加参数
                Set<Map.Entry<String, Object>> entries = this.multipartParams.entrySet();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // File parts are written to the stream as they are met, while text parts are
                // collected in builder and written only after the loop. On the wire, therefore,
                // all file parts come before all text parts: for {a=1, f=File} the order is the f
                // file part, then part a, then the closing delimiter. Entries with null values are
                // skipped.
                for (Map.Entry entry : entries) {

                    if (null != entry.getValue()) {
                        if (entry.getValue() instanceof File) {
                            File file = (File) entry.getValue();

                            //文件内容，以文件流写入
                            String inputName = (String) entry.getKey();

                            StringBuilder file_params = new StringBuilder();
                            file_params.append("--");
                            file_params.append("00content0boundary00");
                            file_params.append("\r\n");
                            // The map key becomes the filename, while the part name is always the
                            // fixed "file".
                            file_params.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + inputName + "\"\r\n");
                            file_params.append("Content-Type: application/octet-stream" + "\r\n");
                            file_params.append("\r\n");
                            outputStream.write(file_params.toString().getBytes());
                            byte[] buffer = new byte[1024];
                            int bytes;
                            InputStream ds = new FileInputStream(file);
                            try {
                                while ((bytes = ds.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytes);
                                }
                            } finally {
                                ds.close();
                            }
                            // The CRLF ends the file content so the next delimiter starts on its
                            // own line.
                            outputStream.writeBytes("\r\n");

                        } else {
                            //普通字符数据
                            String value = String.valueOf((entry.getValue()));
                            String key = (String) entry.getKey();
                            builder.append("--");
                            builder.append("00content0boundary00");
                            builder.append("\r\n");
                            // Text parts use the map key as the field name and String.valueOf of
                            // the value as content, placed after a blank line and followed by a
                            // CRLF.
                            builder.append("Content-Disposition: form-data; name=\"" + key + "\"");
                            builder.append("\r\n");
                            builder.append("\r\n");
                            builder.append(value);
                            builder.append("\r\n");

                        }
                    }

                }

                outputStream.write(builder.toString().getBytes());

                //结尾
                final String endline = "--" + "00content0boundary00" + "--" + "\r\n";
                outputStream.writeBytes(endline);

                outputStream.flush();
            }

        }
    }

    /**
     * 请求使用的Multi Form 类型
     *
     * @param context          context
     * @param httpMethod       请求方式 {@link HttpMethod}
     * @param url              请求 url
     * @param responseCallback 响应回调函数 null 表示不关注响应内容
     * @param formParams       form data形式的参数
     * @throws KitNotRegisterException 初始化未完成，请重新初始化
     * @throws ParameterException      错误参数
     */
    public static HttpRequest createMultipart(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, Map<String, Object> formParams) throws KitNotRegisterException, ParameterException {

        // The private constructor is used because no public one accepts a Map<String, Object>.
        // Values that are File objects are sent as file parts, and any other value is sent as
        // String.valueOf text.
        HttpRequest request = new HttpRequest();
        if (!MUFEngine.isEnable()) {
            LogFacade.logWarningWithTag(TAG, "Create request error, please register kit first.");
            throw new KitNotRegisterException();
        }
        request.bodyType = BodyType.MULTI_FORM_DATA;
        request.multipartParams = formParams;
        request.initialize(context, httpMethod, url, responseCallback, null, null, null);

        return request;
    }


    /**
     * Shared by every constructor and createMultipart. It overwrites queryParams, formParams and
     * requestHeaders with its arguments but leaves textBody, fileBody and multipartParams as the
     * caller set them.
     */
    private void initialize(Context context, HttpMethod httpMethod, String url, HttpResponse.ResponseCallback responseCallback, Map<String, String> queryParams, Map<String, String> formParams, Map<String, String> header) throws ParameterException {
        // 必须参数检查
        if (context == null) {
            LogFacade.logWarningWithTag(TAG, "The context is null");
            throw new ParameterException("The context is null");
        }

        if (TextUtils.isEmpty(url)) {
            LogFacade.logWarningWithTag(TAG, "The url is empty");
            throw new ParameterException("The url is empty");
        }

        if (httpMethod == null) {
            LogFacade.logWarningWithTag(TAG, "The method is null");
            throw new ParameterException("The method is null");
        }

        String tempUrl = url.trim();

        if (tempUrl.indexOf("http") != 0) {
            tempUrl = "http://" + tempUrl;
        }

        // 只有协议部分、没有路径时补上 "/"
        if (tempUrl.lastIndexOf("/") < 8) {
            tempUrl += "/";
        }

        // Only the application context is stored, so the request keeps no reference to the context
        // object passed in.
        this.context = context.getApplicationContext();
        this.method = httpMethod;
        this.url = tempUrl;
        this.responseCallback = responseCallback;
        this.queryParams = queryParams;
        this.formParams = formParams;
        this.requestHeaders = header;
        // execute checks this flag; it is set only after every check above has passed.
        this.prepared = true;
    }

    /**
     * Translates the enum into the verb string for setRequestMethod; GET is the fallback for any
     * value not listed.
     */
    private String getMethodName() {
        String methodName = "GET";
        switch (method) {
            case PUT:
                methodName = "PUT";
                break;
            case HEAD:
                methodName = "HEAD";
                break;
            case POST:
                methodName = "POST";
                break;
            case DELETE:
                methodName = "DELETE";
                break;
            default:
                break;
        }

        return methodName;
    }

    /**
     * Mutates url in place, so the query string is added when performRequest runs, using whatever
     * queryParams holds at that moment.
     */
    private void appendQuery() {
        if (null != queryParams && queryParams.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                String encodeValue = entry.getValue() != null ? encodeParam(String.valueOf(entry.getValue())) : "";
                sb.append(entry.getKey()).append("=").append(encodeValue).append("&");
            }

            if (sb.length() > 0) //写入不为空时
            {
                sb = sb.deleteCharAt(sb.length() - 1); //去掉最后一个&
            }

            url = (url.contains("?") ? ((url.endsWith("?") || url.endsWith("&")) ? url : url + "&") : (url + "?")) + sb.toString();
        }
    }

    /**
     * URLEncoder turns spaces into +, and this method falls back to the raw value if the charset
     * is reported as unsupported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The suffix from the last dot, dot included, is the lookup key in
     * Utils.FILE_CONTENT_TYPE_MAP: photo.png looks up .png and a.tar.gz looks up .gz. A name with
     * no dot, or a suffix with no entry, gives application/octet-stream.
     */
    private static String getContentType(File file) {

        if (null == file) {
            LogFacade.logWarningWithTag(TAG, "getContentType error, file is null.");
            return null;
        }

        String name = file.getName();

        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0) {
            return "application/octet-stream";
        }

        String fileType = name.substring(dotIndex);

        if (Utils.FILE_CONTENT_TYPE_MAP.containsKey(fileType)) {
            return Utils.FILE_CONTENT_TYPE_MAP.get(fileType);
        }

        return "application/octet-stream";
    }

    private void close() {
        // Every path ends by removing this request from RequestManager, even if closing the stream
        // throws. Fields are nulled, so when both cancel and performRequest's finally call close,
        // the second call only repeats the removal.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

        } catch (Throwable throwable) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
                RequestManager.getInstance().remove(this);
                return;
            }

            RequestManager.getInstance().remove(this);
            return;
        }

        if (connection != null) {
            connection.disconnect();
            connection = null;
            RequestManager.getInstance().remove(this);
            return;
        }

        RequestManager.getInstance().remove(this);
    }

    /**
     * Non-2xx statuses reach onError with the status code and the response message; the response
     * body is not read here.
     */
    private void onResponseError(int responseCode) throws IOException {

        LogFacade.logWarningWithTag(TAG, "ResponseCode " + responseCode + connection.getResponseMessage());

        if (null != responseCallback) {
            responseCallback.onError(responseCode, connection.getResponseMessage());
        }
    }

    /**
     * The entire body is read into memory before onSuccess is called. The headers come from
     * getHeaderFields, and the connection itself is released later by close.
     */
    private void onResponseSuccess(int responseCode) throws IOException {
        InputStream inputStream = connection.getInputStream();

        BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);

        ByteArrayOutputStream bufOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;

        while (-1 != (len = bufInputStream.read(buf))) {
            bufOutputStream.write(buf, 0, len);
        }

        bufInputStream.close();

        byte[] data = bufOutputStream.toByteArray();

        if (null != responseCallback) {
            responseCallback.onSuccess(responseCode, new HttpResponse(data, connection.getHeaderFields()));
        }
    }

    /**
     * Runs on a ThreadManager worker via RequestManager.enqueue; a request canceled before it
     * starts only leaves the manager's list.
     */
    void performRequest() {

        if (canceled) {
            RequestManager.getInstance().remove(this);
            return;
        }

        appendQuery();

        try {
            URL u = new URL(url);

            if (useNoProxy) {
                connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);
            } else {
                connection = (HttpURLConnection) u.openConnection();
            }

            connection.setRequestMethod(getMethodName());
            connection.setUseCaches(useCaches);

            // HttpURLConnection needs doOutput set before getOutputStream can be used, which the
            // writers call only for POST and PUT.
            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                connection.setDoOutput(true);
            }
            connection.setDoInput(true);
            connection.setConnectTimeout(this.connectTimeout);
            connection.setReadTimeout(this.readTimeout);
            String contentType = null;

            // Every header is copied to the connection. A Content-Type name is matched in any
            // letter case, its value is handed to writeBody, and its spelling is kept in
            // contentTypeHeader for any default the writers set.
            if (null != requestHeaders && requestHeaders.size() > 0) {
                for (String key : requestHeaders.keySet()) {

                    if (key.compareToIgnoreCase("content-type") == 0) {
                        contentType = requestHeaders.get(key);
                        contentTypeHeader = key;
                    }

                    connection.setRequestProperty(key, requestHeaders.get(key));
                }
            }

            // The body must be written before getResponseCode, which sends the request and waits
            // for the status line.
            writeBody(contentType);
            int responseCode = connection.getResponseCode();

            LogFacade.logDebug(TAG, "response code " + responseCode);

            // Only codes 200 through 299 count as success; any other code that arrives here goes
            // to onResponseError.
            if (responseCode >= 200 && responseCode < 300) {
                onResponseSuccess(responseCode);
            } else {
                onResponseError(responseCode);
            }

        } catch (final Throwable throwable) {

            // Since the catch takes Throwable, failures of any kind land here, including
            // exceptions thrown from the callbacks above.
            String data = throwable.getMessage();

            final String finalData = data;

            // The double-brace list logs the verb, the final url with its query string, and the
            // exception message.
            LogFacade.logErrorList(TAG, "request error", new ArrayList<Object>() {
                {
                    add("Method : " + getMethodName());
                    add("url : " + url);
                    add("message : " + finalData);
                }
            });

            if (null != errorCallback) {
                errorCallback.onException(throwable);
            }

            try {
                // Any readable error body is appended to the message. If the connection was never
                // opened or has no error stream, the inner catch leaves data as the message alone.
                BufferedInputStream inputStream = new BufferedInputStream(connection.getErrorStream());

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

                byte[] bts = new byte[1024];

                int len = 0;

                while (-1 != (len = inputStream.read(bts))) {
                    arrayOutputStream.write(bts, 0, len);
                }

                data = data + arrayOutputStream.toString();

                inputStream.close();

            } catch (Throwable ignored) {
                //don't care
            } finally {
                // An exception therefore reaches at most one callback: errorCallback when it is
                // set, otherwise onError with code -1 and the collected text.
                if (null != responseCallback && null == errorCallback) {
                    responseCallback.onError(-1, data);
                }
            }

        } finally {
            // Runs after success, an HTTP error or an exception, so the request always leaves
            // RequestManager's list.
            this.close();
        }
    }

    /**
     * 配置 queryParams
     *
     * @param queryParams queryParams
     */
    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * 停止请求
     */
    public void cancel() {
        // Clearing responseCallback stops any later success or error delivery, and canceled makes
        // a performRequest that has not yet started return at once; errorCallback is kept.
        this.canceled = true;
        this.responseCallback = null;
        this.close();
    }

    /**
     * 执行请求，请求会内部加入异步任务队列中
     */
    public void execute() {

        // Returns silently when the engine is disabled or initialize has not completed; only a
        // canceled request logs a warning.
        if (!MUFEngine.isEnable()) {
            return;
        }

        if (!prepared) {
            return;
        }

        if (canceled) {
            LogFacade.logWarningWithTag(TAG, "The request is canceled");
            return;
        }

        // Returns at once; the network work happens on a worker thread.
        RequestManager.getInstance().enqueue(this);
    }


    /**
     * 连接超时 单位：毫秒
     * @param timeoutMillis 如果超时时长小于最小值，将无作用
     */
    public void setConnectTimeout(int timeoutMillis) {
        // Values below 1, including 0, are ignored, so the 3000 ms default stays unless a positive
        // value is given.
        if (timeoutMillis < 1) {
            LogFacade.logWarningWithTag(TAG, "setConnectTimeout error, the parameter is not greater than the minimum value.");
            return;
        }

        this.connectTimeout = timeoutMillis;
    }

    /**
     * 读流超时 单位：毫秒
     * @param timeoutMillis timeoutMillis 如果超时时长小于最小值，将无作用
     */
    public void setReadTimeout(int timeoutMillis) {
        // Same rule as setConnectTimeout: non-positive values leave the previous timeout in place.
        if (timeoutMillis < 1) {
            LogFacade.logWarningWithTag(TAG, "setReadTimeout error, the parameter is not greater than the minimum value.");
            return;
        }
        this.readTimeout = timeoutMillis;
    }
}
