/*
 * Immutable value for one curriculum step: a numeric id, title, subhead and action that must be
 * supplied, plus optional seen and completed timestamps, background colour and image. The Builder
 * records which required attributes are still missing in a bit mask; each required setter clears
 * its bit, and build() refuses to construct the object until the mask is zero, naming the missing
 * attributes in the exception message. Because the required title, subhead and action are also
 * null-checked on entry, equals and hashCode call them directly, while optional fields go through
 * null-tolerant Guava helpers.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public final class CurriculumStepImpl implements CurriculumStepResp {
    private final int id;
    private final String title;
    private final String subhead;
    private final ZonedDateTime seenAt;
    private final ZonedDateTime completedAt;
    private final String backgroundColor;
    private final Image image;
    private final ActionResp action;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Short-circuits at the first differing field; required fields are compared with direct equals
     * because the builder guarantees they are non-null.
     */
    private boolean equalTo(CurriculumStepImpl another) {
        return id == another.id && title.equals(another.title) && subhead.equals(another.subhead)
                && Objects.equal(seenAt, another.seenAt) && Objects.equal(completedAt, another.completedAt)
                && Objects.equal(backgroundColor, another.backgroundColor)
                && Objects.equal(image, another.image) && action.equals(another.action);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ZonedDateTime getCompletedAt() {
        return completedAt;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public String getSubhead() {
        return subhead;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof CurriculumStepImpl && equalTo((CurriculumStepImpl) another);
    }

    @Override
    public ZonedDateTime getSeenAt() {
        return seenAt;
    }

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public ActionResp getAction() {
        return action;
    }

    @Override
    public int hashCode() {
        // Each line computes h = h * 33 + fieldHash from the seed 5381, with int overflow wrapping
        // silently; null optional fields contribute 0 through Objects.hashCode.
        int h = 5381;
        h += (h << 5) + id;
        h += (h << 5) + title.hashCode();
        h += (h << 5) + subhead.hashCode();
        h += (h << 5) + Objects.hashCode(seenAt);
        h += (h << 5) + Objects.hashCode(completedAt);
        h += (h << 5) + Objects.hashCode(backgroundColor);
        h += (h << 5) + Objects.hashCode(image);
        h += (h << 5) + action.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("CurriculumStepResp")
                .omitNullValues()
                .add("id", id)
                .add("title", title)
                .add("subhead", subhead)
                .add("seenAt", seenAt)
                .add("completedAt", completedAt)
                .add("backgroundColor", backgroundColor)
                .add("image", image)
                .add("action", action)
                .toString();
    }

    private CurriculumStepImpl(int id, String title, String subhead, ZonedDateTime seenAt,
            ZonedDateTime completedAt, String backgroundColor, Image image, ActionResp action) {
        this.id = id;
        this.title = title;
        this.subhead = subhead;
        this.seenAt = seenAt;
        this.completedAt = completedAt;
        this.backgroundColor = backgroundColor;
        this.image = image;
        this.action = action;
    }

    public static final class Builder {
        /**
         * One bit per required attribute; the four values 1, 2, 4 and 8 together make the mask 15
         * that initBits starts from.
         */
        private static final long INIT_BIT_ID = 0x1L;
        private static final long INIT_BIT_TITLE = 0x2L;
        private static final long INIT_BIT_SUBHEAD = 0x4L;
        private static final long INIT_BIT_ACTION = 0x8L;

        private int id;
        private String title;
        private String subhead;
        private ZonedDateTime seenAt;
        private ZonedDateTime completedAt;
        private String backgroundColor;
        private Image image;
        private ActionResp action;
        // Bits of the required attributes that have not been set yet
        private long initBits = 15L;

        /**
         * Lists missing attributes in the fixed order id, title, subhead, action; for example
         * after only setId and setTitle, initBits is 15 & ~1 & ~2 = 12, so the message ends with
         * [subhead, action].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_ID) != 0L) {
                attributes.add("id");
            }
            if ((initBits & INIT_BIT_TITLE) != 0L) {
                attributes.add("title");
            }
            if ((initBits & INIT_BIT_SUBHEAD) != 0L) {
                attributes.add("subhead");
            }
            if ((initBits & INIT_BIT_ACTION) != 0L) {
                attributes.add("action");
            }
            return "Cannot build CurriculumStepResp, some of required attributes are not set " + attributes;
        }

        public final Builder setAction(ActionResp action) {
            // checkNotNull throws NullPointerException naming "action" before any state changes,
            // so a failed call leaves its bit still set.
            this.action = Preconditions.checkNotNull(action, "action");
            initBits &= ~INIT_BIT_ACTION;
            return this;
        }

        public final Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Throws IllegalStateException while any bit remains; calling a setter again only
         * overwrites the value, the bit stays cleared.
         */
        public CurriculumStepImpl build() {
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new CurriculumStepImpl(id, title, subhead, seenAt, completedAt, backgroundColor, image, action);
        }

        public final Builder setCompletedAt(ZonedDateTime completedAt) {
            this.completedAt = completedAt;
            return this;
        }

        /**
         * id is a primitive whose default 0 is a legal value, so the cleared bit, not the value,
         * is what records that setId ran.
         */
        public final Builder setId(int id) {
            this.id = id;
            initBits &= ~INIT_BIT_ID;
            return this;
        }

        public final Builder setImage(Image image) {
            this.image = image;
            return this;
        }

        /**
         * seenAt and completedAt accept null and carry no bit, so either may be left unset.
         */
        public final Builder setSeenAt(ZonedDateTime seenAt) {
            this.seenAt = seenAt;
            return this;
        }

        public final Builder setSubhead(String subhead) {
            this.subhead = Preconditions.checkNotNull(subhead, "subhead");
            initBits &= ~INIT_BIT_SUBHEAD;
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
