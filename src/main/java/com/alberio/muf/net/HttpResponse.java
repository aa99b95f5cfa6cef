package com.alberio.muf.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP响应体
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class HttpResponse {

    private byte[] data;

    private Map<String, String> headers;

    /**
     * Header lists become their list text, e.g. values [gzip] are stored as "[gzip]"; a key with
     * several values keeps them in one string.
     */
    HttpResponse(byte[] data, Map<String, List<String>> headers) {
        this.data = data;
        this.headers = new HashMap<String, String>();

        for (Map.Entry entry : headers.entrySet()) {
            this.headers.put(((String) entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    /**
     * 响应回调函数
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    public interface ResponseCallback {

        /**
         * 请求成功
         *
         * @param responseCode 响应码
         * @param response     {@link HttpResponse}
         */
        void onSuccess(int responseCode, HttpResponse response);

        /**
         * 请求失败；请求异常时，只有未设置 {@link HttpRequest.ErrorCallback} 才会以 -1 回调
         *
         * @param responseCode 响应码
         * @param data         错误信息
         */
        void onError(int responseCode, String data);
    }

    /**
     * data 转换成utf-8字符串
     *
     * @param data data
     * @return utf-8字符串
     * @throws UnsupportedEncodingException 不支持 "UTF-8"
     */
    private static String toUtf8String(byte[] data) throws UnsupportedEncodingException {

        // Decodes as UTF-8 whatever charset the response declares.
        String string = new String(data, "UTF-8");

        return string;
    }

    /**
     * 返回响应体内容
     *
     * @return
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * 返回响应内容的json对象形式
     *
     * @return
     * @throws JSONException                转json异常
     * @throws UnsupportedEncodingException 不支持 "UTF-8"
     */
    public JSONObject getJson() throws JSONException, UnsupportedEncodingException {
        return new JSONObject(toUtf8String(this.data));
    }

    /**
     * 返回响应内容的bitmap形式
     *
     * @return
     */
    public Bitmap getBitmap() {

        // An empty body returns null before decoding; decodeByteArray itself also returns null for
        // bytes it cannot decode.
        if (data.length == 0) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        return bitmap;
    }

    /**
     * 返回响应头
     *
     * @return header
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * 返回响应内容的utf-8字符串形式
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public String getString() throws UnsupportedEncodingException {
        return toUtf8String(this.data);
    }

}
