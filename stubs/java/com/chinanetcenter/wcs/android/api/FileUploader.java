// Stand-in for the Wangsu WCS upload SDK (vendor jar, not served): posts the file with its upload
// token as a multipart form to <upload url>/file/upload and reports the answer.
package com.chinanetcenter.wcs.android.api;

import android.content.Context;

import com.chinanetcenter.wcs.android.ClientConfig;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderStringListener;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {
    /**
     * The maxConcurrentRequest set through this config is never read here, and every upload starts
     * its own thread, so no cap on concurrent uploads applies. In the SDK, ClientConfig's
     * maxConcurrentRequest sets that cap.
     */
    private static ClientConfig clientConfig = new ClientConfig();
    private static String uploadUrl;
    private static ParamsConf params = new ParamsConf();

    public static void setClientConfig(ClientConfig config) {
        clientConfig = config;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public static void setParams(ParamsConf conf) {
        params = conf;
    }

    public static void upload(Context context, String token, File file, Map<String, String> callbackBody, FileUploaderStringListener listener) {
        new Thread(() -> {
            try {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token == null ? "" : token)
                        .addFormDataPart("file", params.fileName != null ? params.fileName : file.getName(),
                                RequestBody.create(file, MediaType.parse(params.mimeType != null ? params.mimeType : "application/octet-stream")));
                if (callbackBody != null) {
                    for (Map.Entry<String, String> e : callbackBody.entrySet()) body.addFormDataPart(e.getKey(), e.getValue());
                }
                Request request = new Request.Builder().url(uploadUrl.replaceAll("/+$", "") + "/file/upload").post(body.build()).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) listener.onSuccess(response.code(), text);
                    else listener.onFailure(new OperationMessage(response.code(), text));
                }
            } catch (Exception e) {
                listener.onFailure(new OperationMessage(-1, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
