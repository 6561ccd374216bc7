/*
 * Implements Channel as an immutable value built only through its Builder. Five attributes are
 * required and tracked in a bit mask: id, name, internal, newMessages and totalMessages.
 * Participants, lastMessage and walletId are optional and may stay null. Equality and hashing use
 * Guava's null-tolerant Objects helpers for those optional fields, and toString drops whichever of
 * them are null.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;


public final class ChannelResp implements Channel {
    private final long id;
    private final String name;
    private final boolean internal;
    private final long newMessages;
    private final long totalMessages;
    private final ImmutableList<ChannelParticipant> participants;
    private final Message lastMessage;
    private final String walletId;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * name cannot be null here because its setter rejects null. Participants, lastMessage and
     * walletId go through Objects.equal, so two nulls count as equal.
     */
    private boolean equalTo(ChannelResp another) {
        return id == another.id && name.equals(another.name) && internal == another.internal
                && newMessages == another.newMessages && totalMessages == another.totalMessages
                && Objects.equal(participants, another.participants)
                && Objects.equal(lastMessage, another.lastMessage)
                && Objects.equal(walletId, another.walletId);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getNewMessages() {
        return newMessages;
    }

    @Override
    public String getWalletId() {
        return walletId;
    }

    @Override
    public long getTotalMessages() {
        return totalMessages;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ChannelResp && equalTo((ChannelResp) another);
    }

    @Override
    public boolean isInternal() {
        return internal;
    }

    @Override
    public int hashCode() {
        // Each step computes h = h * 33 + fieldHash over the eight fields in declaration order.
        // Null optional fields contribute 0 through Objects.hashCode, so a missing participant
        // list or last message does not throw.
        int h = 5381;
        h += (h << 5) + Long.hashCode(id);
        h += (h << 5) + name.hashCode();
        h += (h << 5) + Boolean.hashCode(internal);
        h += (h << 5) + Long.hashCode(newMessages);
        h += (h << 5) + Long.hashCode(totalMessages);
        h += (h << 5) + Objects.hashCode(participants);
        h += (h << 5) + Objects.hashCode(lastMessage);
        h += (h << 5) + Objects.hashCode(walletId);
        return h;
    }

    @Override
    public ImmutableList<ChannelParticipant> getParticipants() {
        return participants;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("ChannelResp")
                .omitNullValues()
                .add("id", id)
                .add("name", name)
                .add("internal", internal)
                .add("newMessages", newMessages)
                .add("totalMessages", totalMessages)
                .add("participants", participants)
                .add("lastMessage", lastMessage)
                .add("walletId", walletId)
                .toString();
    }

    private ChannelResp(long id, String name, boolean internal, long newMessages, long totalMessages,
            ImmutableList<ChannelParticipant> participants, Message lastMessage, String walletId) {
        this.id = id;
        this.name = name;
        this.internal = internal;
        this.newMessages = newMessages;
        this.totalMessages = totalMessages;
        this.participants = participants;
        this.lastMessage = lastMessage;
        this.walletId = walletId;
    }

    public static final class Builder {
        private long id;
        private String name;
        private boolean internal;
        private long newMessages;
        private long totalMessages;
        private Message lastMessage;
        private String walletId;
        // One bit per required attribute that has not been set yet
        private long initBits = 31L;
        // Stays null until a participant is added
        private ImmutableList.Builder<ChannelParticipant> participants = null;

        /**
         * Bits map 1 to id, 2 to name, 4 to internal, 8 to newMessages and 0x10 to totalMessages.
         * With only id and name set, the mask is 31 - 3 = 28, and the message lists [internal,
         * newMessages, totalMessages].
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
                attributes.add("internal");
            }
            if ((initBits & 8L) != 0L) {
                attributes.add("newMessages");
            }
            if ((initBits & 0x10L) != 0L) {
                attributes.add("totalMessages");
            }
            return "Cannot build ChannelResp, some of required attributes are not set " + attributes;
        }

        public final Builder addAllParticipants(Iterable<? extends ChannelParticipant> elements) {
            // The iterable itself must be non-null, and the Guava builder rejects any null
            // participant inside it.
            Preconditions.checkNotNull(elements, "participants element");
            // Creating the list builder lazily keeps "no participants given", which builds to
            // null, apart from an empty iterable, which builds to an empty list. Channels built
            // these two ways are not equal.
            if (participants == null) {
                participants = ImmutableList.builder();
            }
            participants.addAll(elements);
            return this;
        }

        public final Builder addParticipants(ChannelParticipant element) {
            if (participants == null) {
                participants = ImmutableList.builder();
            }
            // A null element throws NullPointerException from the Guava builder, after the list
            // builder has already been created.
            participants.add(element);
            return this;
        }

        public ChannelResp build() {
            // If any of the five required bits is still set, the build stops with an
            // IllegalStateException naming the missing attributes.
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            // participants is passed as null when no add method ran, which equalTo, hashCode and
            // toString all handle.
            return new ChannelResp(id, name, internal, newMessages, totalMessages,
                    participants == null ? null : participants.build(), lastMessage, walletId);
        }

        public final Builder id(long id) {
            this.id = id;
            initBits &= ~1L;
            return this;
        }

        /**
         * internal is required even though false is a valid value, so internal(false) must be
         * called explicitly to clear bit 4.
         */
        public final Builder internal(boolean internal) {
            this.internal = internal;
            initBits &= ~4L;
            return this;
        }

        /**
         * lastMessage and walletId clear no bit and accept null, so they can be left unset.
         */
        public final Builder lastMessage(Message lastMessage) {
            this.lastMessage = lastMessage;
            return this;
        }

        public final Builder name(String name) {
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~2L;
            return this;
        }

        public final Builder newMessages(long newMessages) {
            this.newMessages = newMessages;
            initBits &= ~8L;
            return this;
        }

        public final Builder totalMessages(long totalMessages) {
            this.totalMessages = totalMessages;
            // 0x10 is the bit for 16, the last of the five required attributes.
            initBits &= ~0x10L;
            return this;
        }

        public final Builder walletId(String walletId) {
            this.walletId = walletId;
            return this;
        }

        private Builder() {}
    }
}
