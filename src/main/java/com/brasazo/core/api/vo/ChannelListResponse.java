/*
 * Holds one immutable page of channels together with its Pagination and exposes the channel list
 * as the Feed sections. Instances come only from the Builder. The Builder requires pagination and
 * collects channels one at a time into an ImmutableList, which is empty when none are added.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListResponse implements Feed {
    private final Pagination pagination;
    private final ImmutableList<Channel> data;

    public static Builder builder() {
        return new Builder();
    }

    private boolean equalTo(ChannelListResponse another) {
        // Both fields are non-null after build: pagination is checked in its setter, and the list
        // is always built, possibly empty.
        return pagination.equals(another.pagination) && data.equals(another.data);
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public ImmutableList<Channel> getSections() {
        return data;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ChannelListResponse && equalTo((ChannelListResponse) another);
    }

    @Override
    public int hashCode() {
        // Uses the same h * 33 + fieldHash folding as the other value types here, first over
        // pagination and then over the channel list.
        int h = 5381;
        h += (h << 5) + pagination.hashCode();
        h += (h << 5) + data.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("ChannelListResponse")
                .omitNullValues()
                .add("pagination", pagination)
                .add("data", data)
                .toString();
    }

    private ChannelListResponse(Pagination pagination, ImmutableList<Channel> data) {
        this.pagination = pagination;
        this.data = data;
    }

    public static final class Builder {
        private Pagination pagination;
        // One bit per required attribute that has not been set yet
        private long initBits = 1L;
        /**
         * Guava's ImmutableList.Builder rejects null elements, so addData(null) throws
         * NullPointerException at once.
         */
        private ImmutableList.Builder<Channel> data = ImmutableList.builder();

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("pagination");
            }
            return "Cannot build ChannelListResponse, some of required attributes are not set " + attributes;
        }

        public final Builder addData(Channel element) {
            data.add(element);
            return this;
        }

        public ChannelListResponse build() {
            // initBits starts at 1 and only pagination(...) clears it, so building without a
            // pagination throws IllegalStateException listing [pagination].
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ChannelListResponse(pagination, data.build());
        }

        public final Builder pagination(Pagination pagination) {
            this.pagination = Preconditions.checkNotNull(pagination, "pagination");
            initBits &= ~1L;
            return this;
        }

        private Builder() {}
    }
}
