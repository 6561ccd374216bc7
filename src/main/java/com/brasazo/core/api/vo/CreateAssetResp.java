/*
 * Implements CreateAssetResult as an immutable response holding optional upload data and a list of
 * API errors. The nested CreateAssetData supplies the upload data: an AssetId, an upload URL and
 * form fields. Its own bit-masked Builder requires the id and the URL. The outer Builder has no
 * required attributes, so a response may carry errors with null data, data with no errors, or
 * neither.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.brasazo.joint.model.ids.AssetId;

import java.util.ArrayList;
import java.util.List;

public final class CreateAssetResp implements CreateAssetResult {
    private final CreateAssetResult.AssetUpload data;
    private final ImmutableList<ApiError> errors;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(CreateAssetResp another) {
        // data may be null, so it goes through Objects.equal. errors is always a built list,
        // possibly empty, so equals is called on it directly.
        return Objects.equal(data, another.data) && errors.equals(another.errors);
    }

    @Override
    public CreateAssetResult.AssetUpload getData() {
        return data;
    }

    @Override
    public ImmutableList<ApiError> getErrors() {
        return errors;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof CreateAssetResp && equalTo((CreateAssetResp) another);
    }

    @Override
    public int hashCode() {
        int h = 5381;
        // Objects.hashCode(null) is 0, so a response without data still hashes. The result is h =
        // h * 33 + dataHash, followed by one more step with the errors.
        h += (h << 5) + Objects.hashCode(data);
        h += (h << 5) + errors.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // omitNullValues leaves data out of the text when it is null, while the errors list always
        // appears, even when empty.
        return MoreObjects.toStringHelper("CreateAssetResp")
                .omitNullValues()
                .add("data", data)
                .add("errors", errors)
                .toString();
    }

    private CreateAssetResp(CreateAssetResult.AssetUpload data, ImmutableList<ApiError> errors) {
        this.data = data;
        this.errors = errors;
    }

    public static final class CreateAssetData implements CreateAssetResult.AssetUpload {
        private final AssetId id;
        private final String uploadUrl;
        private final ImmutableMap<String, String> uploadFormData;

        public static Builder builder() {
            return new Builder();
        }

        private boolean equalTo(CreateAssetData another) {
            // All three fields are non-null after build: id and uploadUrl are checked in their
            // setters, and the form map is always built.
            return id.equals(another.id) && uploadUrl.equals(another.uploadUrl)
                    && uploadFormData.equals(another.uploadFormData);
        }

        @Override
        public AssetId getAssetId() {
            return id;
        }

        @Override
        public String getUploadUrl() {
            return uploadUrl;
        }

        @Override
        public boolean equals(Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof CreateAssetData && equalTo((CreateAssetData) another);
        }

        @Override
        public ImmutableMap<String, String> getUploadFormData() {
            return uploadFormData;
        }

        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + id.hashCode();
            h += (h << 5) + uploadUrl.hashCode();
            h += (h << 5) + uploadFormData.hashCode();
            return h;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper("CreateAssetData")
                    .omitNullValues()
                    .add("id", id)
                    .add("uploadUrl", uploadUrl)
                    .add("uploadFormData", uploadFormData)
                    .toString();
        }

        private CreateAssetData(AssetId id, String uploadUrl, ImmutableMap<String, String> uploadFormData) {
            this.id = id;
            this.uploadUrl = uploadUrl;
            this.uploadFormData = uploadFormData;
        }

        public static final class Builder {
            private AssetId id;
            private String uploadUrl;
            // One bit per required attribute that has not been set yet
            private long initBits = 3L;
            /**
             * Guava's ImmutableMap.Builder rejects a null key or value with NullPointerException
             * at put. Its build throws IllegalArgumentException if the same key was put twice.
             */
            private ImmutableMap.Builder<String, String> uploadFormData = ImmutableMap.builder();

            /**
             * Bit 1 is id and bit 2 is uploadUrl, so a builder given only uploadUrl has mask 1 and
             * reports [id]. The form data map is optional and has no bit.
             */
            private String formatRequiredAttributesMessage() {
                List<String> attributes = new ArrayList<>();
                if ((initBits & 1L) != 0L) {
                    attributes.add("id");
                }
                if ((initBits & 2L) != 0L) {
                    attributes.add("uploadUrl");
                }
                return "Cannot build CreateAssetData, some of required attributes are not set " + attributes;
            }

            public CreateAssetData build() {
                if (initBits != 0L) {
                    throw new IllegalStateException(formatRequiredAttributesMessage());
                }
                // The form data is an empty map when putUploadFormData was never called.
                return new CreateAssetData(id, uploadUrl, uploadFormData.build());
            }

            public final Builder id(AssetId id) {
                this.id = Preconditions.checkNotNull(id, "id");
                initBits &= ~1L;
                return this;
            }

            public final Builder putUploadFormData(String key, String value) {
                uploadFormData.put(key, value);
                return this;
            }

            public final Builder uploadUrl(String uploadUrl) {
                this.uploadUrl = Preconditions.checkNotNull(uploadUrl, "uploadUrl");
                initBits &= ~2L;
                return this;
            }

            private Builder() {}
        }
    }

    public static final class Builder {
        private CreateAssetResult.AssetUpload data;
        /**
         * The error list is always created, so a built response never has null errors, and the
         * Guava builder rejects null elements.
         */
        private ImmutableList.Builder<ApiError> errors = ImmutableList.builder();

        public final Builder addErrors(ApiError element) {
            errors.add(element);
            return this;
        }

        public CreateAssetResp build() {
            // Nothing is checked here, so a response with null data and no errors is accepted.
            return new CreateAssetResp(data, errors.build());
        }

        /**
         * Accepts null and overwrites any earlier value.
         */
        public final Builder data(CreateAssetResult.AssetUpload data) {
            this.data = data;
            return this;
        }

        private Builder() {}
    }
}
