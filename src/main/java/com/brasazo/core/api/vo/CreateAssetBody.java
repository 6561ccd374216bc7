/*
 * Carries the file name and content length for creating an asset, as an immutable value
 * implementing CreateAssetRequest. Both attributes are required. The Builder keeps a two-bit mask
 * of the unset ones, and build fails until both setters have run.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


public final class CreateAssetBody implements CreateAssetRequest {
    private final String fileName;
    private final long contentLength;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(CreateAssetBody another) {
        // fileName is compared with equals because its setter rejects null, while contentLength is
        // a primitive compared by value.
        return fileName.equals(another.fileName) && contentLength == another.contentLength;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof CreateAssetBody && equalTo((CreateAssetBody) another);
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public int hashCode() {
        // With h starting at 5381, each field adds (h << 5) + hash, which is the same as h = h *
        // 33 + hash.
        int h = 5381;
        h += (h << 5) + fileName.hashCode();
        h += (h << 5) + Long.hashCode(contentLength);
        return h;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("CreateAssetBody")
                .omitNullValues()
                .add("fileName", fileName)
                .add("contentLength", contentLength)
                .toString();
    }

    private CreateAssetBody(String fileName, long contentLength) {
        this.fileName = fileName;
        this.contentLength = contentLength;
    }

    public static final class Builder {
        private String fileName;
        private long contentLength;
        // One bit per required attribute that has not been set yet
        private long initBits = 3L;

        /**
         * Bit 1 stands for fileName and bit 2 for contentLength, so a builder given only fileName
         * has mask 2 and reports [contentLength].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("fileName");
            }
            if ((initBits & 2L) != 0L) {
                attributes.add("contentLength");
            }
            return "Cannot build CreateAssetBody, some of required attributes are not set " + attributes;
        }

        public CreateAssetBody build() {
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new CreateAssetBody(fileName, contentLength);
        }

        public final Builder contentLength(long contentLength) {
            // Any long is accepted, including zero or a negative number. Only calling the setter
            // clears bit 2, so contentLength must be set explicitly even when it is 0.
            this.contentLength = contentLength;
            initBits &= ~2L;
            return this;
        }

        public final Builder fileName(String fileName) {
            this.fileName = Preconditions.checkNotNull(fileName, "fileName");
            initBits &= ~1L;
            return this;
        }

        private Builder() {}
    }
}
