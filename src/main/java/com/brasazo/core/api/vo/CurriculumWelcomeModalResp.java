/*
 * Immutable welcome-modal value with required title, body and call-to-action text and an optional
 * image. Its Builder tracks the three required strings in a bit mask starting at 7; each required
 * setter rejects null and clears its bit, and build() throws IllegalStateException listing
 * whichever are still unset. Equality and hashing treat the three strings as non-null and only the
 * image as nullable.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class CurriculumWelcomeModalResp implements WelcomeModal {
    private final String title;
    private final String body;
    private final String cta;
    private final Image image;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * title, body and cta are dereferenced directly since build() only succeeds after all three
     * have passed checkNotNull.
     */
    private boolean equalTo(CurriculumWelcomeModalResp another) {
        return title.equals(another.title) && body.equals(another.body) && cta.equals(another.cta)
                && Objects.equal(image, another.image);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String body() {
        return body;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public String getCta() {
        return cta;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof CurriculumWelcomeModalResp && equalTo((CurriculumWelcomeModalResp) another);
    }

    @Override
    public int hashCode() {
        // Each line computes h = h * 33 + fieldHash from the seed 5381, wrapping on int overflow;
        // a null image adds 0.
        int h = 5381;
        h += (h << 5) + title.hashCode();
        h += (h << 5) + body.hashCode();
        h += (h << 5) + cta.hashCode();
        h += (h << 5) + Objects.hashCode(image);
        return h;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("CurriculumWelcomeModalResp")
                .omitNullValues()
                .add("title", title)
                .add("body", body)
                .add("cta", cta)
                .add("image", image)
                .toString();
    }

    private CurriculumWelcomeModalResp(String title, String body, String cta, Image image) {
        this.title = title;
        this.body = body;
        this.cta = cta;
        this.image = image;
    }

    public static final class Builder {
        /**
         * Bit values 1, 2 and 4 sum to the starting mask 7, meaning all three required strings
         * unset.
         */
        private static final long INIT_BIT_TITLE = 0x1L;
        private static final long INIT_BIT_BODY = 0x2L;
        private static final long INIT_BIT_CTA = 0x4L;

        private String title;
        private String body;
        private String cta;
        private Image image;
        // Bits of the required attributes that have not been set yet
        private long initBits = 7L;

        /**
         * Lists missing attributes in title, body, cta order; for example with only setBody
         * called, initBits is 7 & ~2 = 5, giving [title, cta].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_TITLE) != 0L) {
                attributes.add("title");
            }
            if ((initBits & INIT_BIT_BODY) != 0L) {
                attributes.add("body");
            }
            if ((initBits & INIT_BIT_CTA) != 0L) {
                attributes.add("cta");
            }
            return "Cannot build CurriculumWelcomeModalResp, some of required attributes are not set " + attributes;
        }

        public final Builder setBody(String body) {
            // A null body throws NullPointerException before the bit is cleared, leaving the
            // builder unchanged.
            this.body = Preconditions.checkNotNull(body, "body");
            initBits &= ~INIT_BIT_BODY;
            return this;
        }

        public CurriculumWelcomeModalResp build() {
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new CurriculumWelcomeModalResp(title, body, cta, image);
        }

        public final Builder setCta(String cta) {
            this.cta = Preconditions.checkNotNull(cta, "cta");
            initBits &= ~INIT_BIT_CTA;
            return this;
        }

        /**
         * image is optional, carries no bit and may be set to null.
         */
        public final Builder setImage(Image image) {
            this.image = image;
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = Preconditions.checkNotNull(title, "title");
            initBits &= ~INIT_BIT_TITLE;
            return this;
        }

        private Builder() {}
    }
}
