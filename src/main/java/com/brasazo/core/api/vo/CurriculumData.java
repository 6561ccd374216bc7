/*
 * Immutable value holding a curriculum's title, subhead, active flag, ordered step list and
 * optional welcome modal, created only through its Builder because the constructor is private. The
 * Builder collects fields through chained setters and appends steps one at a time into a Guava
 * list builder; build() freezes that list and passes everything to the constructor. No field is
 * required, so every unset value stays null except steps, which is an empty list when no step was
 * added. Equality, hashing and toString all cover the same five fields.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

public final class CurriculumData implements CurriculumResponse {
    private final String title;
    private final String subhead;
    private final Boolean active;
    private final ImmutableList<CurriculumStepResp> steps;
    private final WelcomeModal welcomeModal;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Compares steps with plain equals rather than Objects.equal because build() always supplies a
     * non-null list; every other field may be null.
     */
    private boolean equalTo(CurriculumData another) {
        return Objects.equal(title, another.title) && Objects.equal(subhead, another.subhead)
                && Objects.equal(active, another.active) && steps.equals(another.steps)
                && Objects.equal(welcomeModal, another.welcomeModal);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ImmutableList<CurriculumStepResp> getSteps() {
        return steps;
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
        return another instanceof CurriculumData && equalTo((CurriculumData) another);
    }

    @Override
    public Boolean getActive() {
        return active;
    }

    @Override
    public WelcomeModal getWelcomeModal() {
        return welcomeModal;
    }

    @Override
    public int hashCode() {
        // Each line computes h = h * 33 + fieldHash from the seed 5381, with int overflow wrapping
        // silently; null fields contribute 0 through Objects.hashCode.
        int h = 5381;
        h += (h << 5) + Objects.hashCode(title);
        h += (h << 5) + Objects.hashCode(subhead);
        h += (h << 5) + Objects.hashCode(active);
        h += (h << 5) + steps.hashCode();
        h += (h << 5) + Objects.hashCode(welcomeModal);
        return h;
    }

    @Override
    public String toString() {
        // omitNullValues drops unset fields from the text, so a build with no setters prints only
        // the steps entry, which is never null.
        return MoreObjects.toStringHelper("CurriculumResp")
                .omitNullValues()
                .add("title", title)
                .add("subhead", subhead)
                .add("active", active)
                .add("steps", steps)
                .add("welcomeModal", welcomeModal)
                .toString();
    }

    private CurriculumData(String title, String subhead, Boolean active, ImmutableList<CurriculumStepResp> steps,
            WelcomeModal welcomeModal) {
        this.title = title;
        this.subhead = subhead;
        this.active = active;
        this.steps = steps;
        this.welcomeModal = welcomeModal;
    }

    public static final class Builder {
        private String title;
        private String subhead;
        private Boolean active;
        private WelcomeModal welcomeModal;
        /**
         * Guava's list builder rejects null elements, so addStep(null) throws NullPointerException
         * at once rather than at build().
         */
        private ImmutableList.Builder<CurriculumStepResp> steps = ImmutableList.builder();

        public final Builder setActive(Boolean active) {
            this.active = active;
            return this;
        }

        public final Builder addStep(CurriculumStepResp step) {
            steps.add(step);
            return this;
        }

        /**
         * Needs no setter calls; each call freezes the steps added so far into a new list.
         */
        public CurriculumData build() {
            return new CurriculumData(title, subhead, active, steps.build(), welcomeModal);
        }

        public final Builder setSubhead(String subhead) {
            this.subhead = subhead;
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setWelcomeModal(WelcomeModal welcomeModal) {
            this.welcomeModal = welcomeModal;
            return this;
        }

        private Builder() {}
    }
}
