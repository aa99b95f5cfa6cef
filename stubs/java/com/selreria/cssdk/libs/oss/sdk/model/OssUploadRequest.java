package com.selreria.cssdk.libs.oss.sdk.model;

/** Stand-in for the object-storage uploader's request: where the file goes and where it is. */
public class OssUploadRequest {
    private final String objectKey;
    private final String fileUrl;
    private final String localPath;

    public OssUploadRequest(String objectKey, String fileUrl, String localPath) {
        this.objectKey = objectKey;
        this.fileUrl = fileUrl;
        this.localPath = localPath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getLocalPath() {
        return localPath;
    }
}
