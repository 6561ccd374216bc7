/*
 * Holds an immutable category with a numeric id, a name and a display name. Instances come only
 * from the nested Builder, because the constructor is private. The builder tracks which of the
 * three required attributes are still missing and refuses to build until all are set, so every
 * built instance has a non-null name and displayName.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


public final class Category implements Post.Category {
    private final long id;
    private final String name;
    private final String displayName;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Compares all three fields and calls equals on name and displayName directly, which is fine
     * because the builder rejects null for both.
     */
    private boolean equalTo(Category another) {
        return id == another.id && name.equals(another.name) && displayName.equals(another.displayName);
    }

    @Override
    public long getId() {
        return id;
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
        return another instanceof Category && equalTo((Category) another);
    }

    @Override
    public int hashCode() {
        // Folds each field into a djb2-style hash, h = h * 33 + fieldHash. With id 1, the first
        // step gives 5381 * 33 + 1 = 177574, and then name and displayName are mixed in.
        int h = 5381;
        h += (h << 5) + Long.hashCode(id);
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
        return MoreObjects.toStringHelper("Category")
                .omitNullValues()
                .add("id", id)
                .add("name", name)
                .add("displayName", displayName)
                .toString();
    }

    private Category(long id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }

    public static final class Builder {
        private long id;
        private String name;
        private String displayName;
        // One bit per required attribute that has not been set yet
        private long initBits = 7L;

        /**
         * Lists the attributes whose bits are still set, in the order id, name, displayName. After
         * only id(...) the mask is 6, so the message ends with [name, displayName].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("id");
            }
            if ((initBits & 2L) != 0L) {
                attributes.add("name");
            }
            if ((initBits & 4L) != 0L) {
                attributes.add("displayName");
            }
            return "Cannot build Category, some of required attributes are not set " + attributes;
        }

        public Category build() {
            // A non-zero mask means at least one required setter was never called, so no partly
            // filled Category is returned.
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new Category(id, name, displayName);
        }

        public final Builder displayName(String displayName) {
            this.displayName = Preconditions.checkNotNull(displayName, "displayName");
            // Clearing bit 4 marks displayName as supplied, and calling the setter again only
            // replaces the value.
            initBits &= ~4L;
            return this;
        }

        public final Builder id(long id) {
            this.id = id;
            initBits &= ~1L;
            return this;
        }

        public final Builder name(String name) {
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~2L;
            return this;
        }

        private Builder() {}
    }
}
