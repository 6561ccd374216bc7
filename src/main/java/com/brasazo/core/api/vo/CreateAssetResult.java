/*
 * Models the create-asset response: errors plus upload data that gives the asset id, an upload URL
 * and the form fields to send with it.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;
import com.brasazo.joint.model.ids.AssetId;

import java.util.List;
import java.util.Map;

public interface CreateAssetResult {

    interface AssetUpload {
        AssetId getAssetId();

        @SerializedName("upload_url")
        String getUploadUrl();

        @SerializedName("upload_form_data")
        Map<String, String> getUploadFormData();
    }

    AssetUpload getData();

    List<ApiError> getErrors();
}
