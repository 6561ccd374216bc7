/*
 * Implements ContentType as an immutable pair of name and display name, both required and
 * non-null. The Builder tracks the two missing attributes in a bit mask and throws instead of
 * building while either is unset. Equality, hashing and toString cover both fields.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class ContentTypeResp implements ContentType {
    private final String name;
    private final String displayName;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(ContentTypeResp another) {
        // Calling equals directly is fine because the builder never lets either field be null.
        return name.equals(another.name) && displayName.equals(another.displayName);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ContentTypeResp && equalTo((ContentTypeResp) another);
    }

    @Override
    public int hashCode() {
        // Starts from 5381 and computes h = h * 33 + the name hash, then repeats the step with
        // displayName.
        int h = 5381;
        h += (h << 5) + name.hashCode();
        h += (h << 5) + displayName.hashCode();
        return h;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("ContentTypeResp")
                .omitNullValues()
                .add("name", name)
                .add("displayName", displayName)
                .toString();
    }

    private ContentTypeResp(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public static final class Builder {
        private String name;
        private String displayName;
        // One bit per required attribute that has not been set yet
        private long initBits = 3L;

        /**
         * Bit 1 is name and bit 2 is displayName, so with only displayName set the mask is 1 and
         * the message lists [name].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("name");
            }
            if ((initBits & 2L) != 0L) {
                attributes.add("displayName");
            }
            return "Cannot build ContentTypeResp, some of required attributes are not set " + attributes;
        }

        public ContentTypeResp build() {
            // Building is refused while either bit remains, so a ContentTypeResp always has both
            // values.
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ContentTypeResp(name, displayName);
        }

        public final Builder displayName(String displayName) {
            // Null is rejected with a NullPointerException before the bit is cleared, so a failed
            // call leaves displayName still listed as missing.
            this.displayName = Preconditions.checkNotNull(displayName, "displayName");
            initBits &= ~2L;
            return this;
        }

        public final Builder name(String name) {
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~1L;
            return this;
        }

        private Builder() {}
    }
}
