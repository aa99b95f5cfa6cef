/*
 * Gson-parsed description of one object-storage upload: the access key pair, the endpoint, bucket
 * and object key naming the target, and a fileUrl field.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation
import com.google.gson.annotations.SerializedName

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
data class OssUploadInfo(
    @SerializedName("access_key_id") val accessKeyId: String,
    @SerializedName("access_key_secret") val accessKeySecret: String,
    @SerializedName("endpoint") val endpoint: String,
    @SerializedName("bucket") val bucketName: String,
    @SerializedName("object_key") val objectKey: String,
    @SerializedName("file_url") val fileUrl: String
)
