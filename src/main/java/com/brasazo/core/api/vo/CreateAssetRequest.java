/*
 * Asks to create an asset from a file name and a content length.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

public interface CreateAssetRequest {
    @SerializedName("file_name")
    String getFileName();
    @SerializedName("content_length")
    long getContentLength();
}
