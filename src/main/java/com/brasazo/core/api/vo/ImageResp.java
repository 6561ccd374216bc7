/*
 * Immutable Image holding original, hero and thumbnail strings, each optional; its Builder has no
 * required fields, so build() always succeeds, possibly with all three null. Equality and hashing
 * use null-tolerant Guava helpers on every field.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class ImageResp implements Image {
    private final String original;
    private final String hero;
    private final String thumbnail;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(ImageResp another) {
        return Objects.equal(original, another.original) && Objects.equal(hero, another.hero)
                && Objects.equal(thumbnail, another.thumbnail);
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getHero() {
        return hero;
    }

    @Override
    public String getOriginal() {
        return original;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ImageResp && equalTo((ImageResp) another);
    }

    @Override
    public int hashCode() {
        // Each line computes h = h * 33 + fieldHash from 5381; an all-null image gives 5381 * 33 *
        // 33 * 33 = 193376997, which still fits in an int.
        int h = 5381;
        h += (h << 5) + Objects.hashCode(original);
        h += (h << 5) + Objects.hashCode(hero);
        h += (h << 5) + Objects.hashCode(thumbnail);
        return h;
    }

    @Override
    public String toString() {
        // Nulls are omitted, so an all-null image prints as ImageResp{}.
        return MoreObjects.toStringHelper("ImageResp")
                .omitNullValues()
                .add("original", original)
                .add("hero", hero)
                .add("thumbnail", thumbnail)
                .toString();
    }

    private ImageResp(String original, String hero, String thumbnail) {
        this.original = original;
        this.hero = hero;
        this.thumbnail = thumbnail;
    }

    public static final class Builder {
        private String original;
        private String hero;
        private String thumbnail;

        public ImageResp build() {
            return new ImageResp(original, hero, thumbnail);
        }

        public final Builder setHero(String hero) {
            this.hero = hero;
            return this;
        }

        public final Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        public final Builder setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        private Builder() {}
    }
}
