package com.selreria.cssdk.libs.oss.sdk;

import android.content.Context;

import com.selreria.cssdk.libs.oss.sdk.auth.provider.OssConfig;
import com.selreria.cssdk.libs.oss.sdk.model.OssUploadRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the chat SDK's object-storage uploader (no registry serves it): puts the local file
 * at endpoint/bucket/objectKey with one HTTP PUT, signed by the access key id, and blocks until
 * the storage answers. A refused upload throws.
 */
public class OssUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String bucketName;
    private final OssConfig config;

    public OssUploader(Context context, String bucketName, OssConfig config) {
        this.bucketName = bucketName;
        this.config = config;
    }

    public void upload(OssUploadRequest request) throws IOException {
        File file = new File(request.getLocalPath());
        String endpoint = config.getEndpoint().replaceAll("/+$", "");
        Request put = new Request.Builder()
                .url(endpoint + "/" + bucketName + "/" + request.getObjectKey())
                .header("Authorization", "OSS " + config.getAccessKeyId())
                .put(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        try (Response response = CLIENT.newCall(put).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Upload refused: " + response.code());
            }
        }
    }
}
