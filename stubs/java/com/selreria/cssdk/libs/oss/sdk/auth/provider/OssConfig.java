package com.selreria.cssdk.libs.oss.sdk.auth.provider;

/** Stand-in for the object-storage uploader's credentials (see OssUploader). */
public class OssConfig {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String endpoint;

    public OssConfig(String accessKeyId, String accessKeySecret, String endpoint) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
