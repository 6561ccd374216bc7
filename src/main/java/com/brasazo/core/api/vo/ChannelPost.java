/*
 * Holds an immutable list of user ids. It is built through a Builder with no required attributes,
 * so an untouched builder yields an empty list.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

public final class ChannelPost implements UserIds {
    private final ImmutableList<Long> userIds;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(ChannelPost another) {
        return userIds.equals(another.userIds);
    }

    @Override
    public ImmutableList<Long> getUserIds() {
        return userIds;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ChannelPost && equalTo((ChannelPost) another);
    }

    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + userIds.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("ChannelPost")
                .omitNullValues()
                .add("userIds", userIds)
                .toString();
    }

    private ChannelPost(ImmutableList<Long> userIds) {
        this.userIds = userIds;
    }

    public static final class Builder {
        /**
         * Each primitive long passed to addUserIds is boxed into a Long before it enters the list.
         */
        private ImmutableList.Builder<Long> userIds = ImmutableList.builder();

        /**
         * Appends to whatever was already added, and the Guava builder rejects null elements in
         * the iterable with NullPointerException.
         */
        public final Builder addAllUserIds(Iterable<Long> elements) {
            userIds.addAll(elements);
            return this;
        }

        public final Builder addUserIds(long element) {
            userIds.add(element);
            return this;
        }

        public ChannelPost build() {
            return new ChannelPost(userIds.build());
        }

        /**
         * Replaces the ids instead of appending: a fresh builder discards earlier ids, so
         * addUserIds(1) followed by userIds([2, 3]) leaves [2, 3].
         */
        public final Builder userIds(Iterable<Long> elements) {
            userIds = ImmutableList.builder();
            addAllUserIds(elements);
            return this;
        }

        private Builder() {}
    }
}
