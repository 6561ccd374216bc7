/*
 * Immutable wrapper around a single optional completion timestamp, built through a Builder whose
 * build() never fails; with no timestamp set the value holds null.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.threeten.bp.ZonedDateTime;

public final class CurriculumUpdateBody implements Completable {
    private final ZonedDateTime completedAt;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(CurriculumUpdateBody another) {
        return Objects.equal(completedAt, another.completedAt);
    }

    @Override
    public ZonedDateTime getCompletedAt() {
        return completedAt;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof CurriculumUpdateBody && equalTo((CurriculumUpdateBody) another);
    }

    @Override
    public int hashCode() {
        // With completedAt null, Objects.hashCode gives 0, so h = 5381 + 5381 * 32 = 177573 for
        // every empty body.
        int h = 5381;
        h += (h << 5) + Objects.hashCode(completedAt);
        return h;
    }

    @Override
    public String toString() {
        // omitNullValues makes a body without a timestamp print as CurriculumUpdateBody{}.
        return MoreObjects.toStringHelper("CurriculumUpdateBody")
                .omitNullValues()
                .add("completedAt", completedAt)
                .toString();
    }

    private CurriculumUpdateBody(ZonedDateTime completedAt) {
        this.completedAt = completedAt;
    }

    public static final class Builder {
        private ZonedDateTime completedAt;

        public CurriculumUpdateBody build() {
            return new CurriculumUpdateBody(completedAt);
        }

        public final Builder setCompletedAt(ZonedDateTime completedAt) {
            this.completedAt = completedAt;
            return this;
        }

        private Builder() {}
    }
}
