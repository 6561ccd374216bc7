package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;


/**
 * Immutable message. id, author and body are required. createdAt, attachments and meta may be
 * null, so equals and hashCode use Guava's null-tolerant Objects helpers for them.
 */
public final class MessageResp implements Message {
  private final long id;
  private final String createdAt;
  private final Author author;
  private final String body;
  private final ImmutableList<Attachment> attachments;
  private final ImmutableList<MessageReceipt> meta;

  /**
   * Creates a builder for {@link MessageResp MessageResp}.
   * <pre>
   * MessageResp.builder()
   *    .setId(long) // required {@link Message#getId() id}
   *    .setAuthor(Author) // required {@link Message#getSender() author}
   *    .setBody(String) // required {@link Message#body() body}
   *    .setCreatedAt(String) // optional {@link Message#getCreatedAt() createdAt}
   *    .addAttachment|addAllAttachments(Attachment) // {@link Message#getAttachments() attachments} elements
   *    .addMeta|addAllMeta(MessageReceipt) // {@link Message#getReceipts() meta} elements
   *    .build();
   * </pre>
   * @return A new MessageResp builder
   */
  public static MessageRespBuilder builder() {
    return new MessageRespBuilder();
  }

  /**
   * Objects.equal treats two nulls as equal but a null list as unequal to an empty list.
   */
  private boolean isEqualTo(MessageResp that) {
    return id == that.id
        && Objects.equal(createdAt, that.createdAt)
        && author.equals(that.author)
        && body.equals(that.body)
        && Objects.equal(attachments, that.attachments)
        && Objects.equal(meta, that.meta);
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String body() {
    return body;
  }

  @Override
  public String getCreatedAt() {
    return createdAt;
  }

  @Override
  public ImmutableList<Attachment> getAttachments() {
    return attachments;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof MessageResp
        && isEqualTo((MessageResp) o);
  }

  @Override
  public Author getSender() {
    return author;
  }

  @Override
  public int hashCode() {
    // Same h * 33 + x chain as elsewhere. Objects.hashCode accepts the null optional fields, so
    // hashing never throws on them.
    int h = 5381;
    h += (h << 5) + Long.hashCode(id);
    h += (h << 5) + Objects.hashCode(createdAt);
    h += (h << 5) + author.hashCode();
    h += (h << 5) + body.hashCode();
    h += (h << 5) + Objects.hashCode(attachments);
    h += (h << 5) + Objects.hashCode(meta);
    return h;
  }

  @Override
  public ImmutableList<MessageReceipt> getReceipts() {
    return meta;
  }

  @Override
  public String toString() {
    // omitNullValues drops createdAt, attachments or meta from the output when they are null.
    return MoreObjects.toStringHelper("MessageResp")
              .omitNullValues()
              .add("id", id)
              .add("createdAt", createdAt)
              .add("author", author)
              .add("body", body)
              .add("attachments", attachments)
              .add("meta", meta)
              .toString();
  }

  private MessageResp(
      long id,
      String createdAt,
      Author author,
      String body,
      ImmutableList<Attachment> attachments,
      ImmutableList<MessageReceipt> meta) {
    this.id = id;
    this.createdAt = createdAt;
    this.author = author;
    this.body = body;
    this.attachments = attachments;
    this.meta = meta;
  }

  /**
   * Builds instances of type {@link MessageResp MessageResp}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class MessageRespBuilder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_AUTHOR = 0x2L;
    private static final long INIT_BIT_BODY = 0x4L;
    /**
     * 0x7 means id, author and body are unset. Only these three block build().
     */
    private long initBits = 0x7L;

    private long id;
    private String createdAt;
    private Author author;
    private String body;
    /**
     * Left null until the first add call. build() then passes null, so getAttachments() and
     * getReceipts() return null, not an empty list, when nothing was added.
     */
    private ImmutableList.Builder<Attachment> attachments;
    private ImmutableList.Builder<MessageReceipt> meta;

    private MessageRespBuilder() {
    }

    /**
     * Adds one element to {@link Message#getAttachments() attachments} list.
     * @param element A attachments element
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder addAttachment(Attachment element) {
      // Lazy creation on the first element. The meta methods follow the same pattern.
      if (this.attachments == null) {
        this.attachments = ImmutableList.builder();
      }
      this.attachments.add(element);
      return this;
    }

    /**
     * Adds elements to {@link Message#getAttachments() attachments} list.
     * @param elements An iterable of attachments elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder addAllAttachments(Iterable<? extends Attachment> elements) {
      // Rejects a null iterable. An empty iterable still creates the builder, so the built list is
      // empty rather than null.
      Preconditions.checkNotNull(elements, "attachments element");
      if (this.attachments == null) {
        this.attachments = ImmutableList.builder();
      }
      this.attachments.addAll(elements);
      return this;
    }

    /**
     * Adds one element to {@link Message#getReceipts() meta} list.
     * @param element A meta element
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder addMeta(MessageReceipt element) {
      if (this.meta == null) {
        this.meta = ImmutableList.builder();
      }
      this.meta.add(element);
      return this;
    }

    /**
     * Adds elements to {@link Message#getReceipts() meta} list.
     * @param elements An iterable of meta elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder addAllMeta(Iterable<? extends MessageReceipt> elements) {
      // Same rule as addAllAttachments: a null iterable fails, and an empty one yields an empty,
      // non-null meta list.
      Preconditions.checkNotNull(elements, "meta element");
      if (this.meta == null) {
        this.meta = ImmutableList.builder();
      }
      this.meta.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link Message#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder setId(long id) {
      this.id = id;
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link Message#getCreatedAt() createdAt} attribute.
     * @param createdAt The value for createdAt 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder setCreatedAt(String createdAt) {
      // Unchecked and optional. A null is stored as is and leaves initBits unchanged.
      this.createdAt = createdAt;
      return this;
    }

    /**
     * Initializes the value for the {@link Message#getSender() author} attribute.
     * @param author The value for author 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder setAuthor(Author author) {
      // author is dereferenced in equals and hashCode, so null is refused at set time.
      this.author = Preconditions.checkNotNull(author, "author");
      initBits &= ~INIT_BIT_AUTHOR;
      return this;
    }

    /**
     * Initializes the value for the {@link Message#body() body} attribute.
     * @param body The value for body 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageRespBuilder setBody(String body) {
      this.body = Preconditions.checkNotNull(body, "body");
      initBits &= ~INIT_BIT_BODY;
      return this;
    }

    /**
     * Builds a new {@link MessageResp MessageResp}.
     * @return An immutable instance of MessageResp
     * @throws IllegalStateException if any required attributes are missing
     */
    public MessageResp build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Builders that were never created stay null, so callers can tell "no list" from "empty
      // list".
      return new MessageResp(
          id,
          createdAt,
          author,
          body,
          attachments == null ? null : attachments.build(),
          meta == null ? null : meta.build());
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      // For example, calling only setId leaves 0x6, which gives "[author, body]".
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_AUTHOR) != 0) attributes.add("author");
      if ((initBits & INIT_BIT_BODY) != 0) attributes.add("body");
      return "Cannot build MessageResp, some of required attributes are not set " + attributes;
    }
  }

  /**
   * An immutable {@link MessageReceipt MessageReceipt} telling whether a user has read
   * and acknowledged a message.
   */
  public static final class MetaResp implements MessageReceipt {
    /**
     * The boxed Booleans allow a third state, null, alongside true and false.
     */
    private final Boolean isAcknowledged;
    private final Boolean isRead;
    private final long userId;

    /**
     * Creates a builder for {@link MetaResp MetaResp}.
     * <pre>
     * MessageResp.MetaResp.builder()
     *    .setAcknowledged(Boolean) // nullable {@link MessageReceipt#isAcknowledged() acknowledged}
     *    .setRead(Boolean) // nullable {@link MessageReceipt#isRead() read}
     *    .setUserId(long) // required {@link MessageReceipt#getUserId() userId}
     *    .build();
     * </pre>
     * @return A new MetaResp builder
     */
    public static MetaRespBuilder builder() {
      return new MetaRespBuilder();
    }

    /**
     * The flags compare null-safely. userId is primitive and compares with ==.
     */
    private boolean isEqualTo(MetaResp that) {
      return Objects.equal(isAcknowledged, that.isAcknowledged)
          && Objects.equal(isRead, that.isRead)
          && userId == that.userId;
    }

    @Override
    public Boolean isAcknowledged() {
      return isAcknowledged;
    }

    @Override
    public Boolean isRead() {
      return isRead;
    }

    @Override
    public long getUserId() {
      return userId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      return o instanceof MetaResp
          && isEqualTo((MetaResp) o);
    }

    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + Objects.hashCode(isAcknowledged);
      h += (h << 5) + Objects.hashCode(isRead);
      h += (h << 5) + Long.hashCode(userId);
      return h;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper("MetaResp")
                .omitNullValues()
                .add("isAcknowledged", isAcknowledged)
                .add("isRead", isRead)
                .add("userId", userId)
                .toString();
    }

    private MetaResp(
        Boolean isAcknowledged,
        Boolean isRead,
        long userId) {
      this.isAcknowledged = isAcknowledged;
      this.isRead = isRead;
      this.userId = userId;
    }

    /**
     * Builds instances of type {@link MetaResp MetaResp}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * instance.
     */
    public static final class MetaRespBuilder {
      private static final long INIT_BIT_USER_ID = 0x1L;
      /**
       * Only userId is required. Both flags may stay null.
       */
      private long initBits = 0x1L;

      private Boolean isAcknowledged;
      private Boolean isRead;
      private long userId;

      private MetaRespBuilder() {
      }

      /**
       * Initializes the value for the {@link MessageReceipt#isAcknowledged() acknowledged} attribute.
       * @param isAcknowledged The value for acknowledged (can be {@code null})
       * @return {@code this} builder for use in a chained invocation
       */
      public final MetaRespBuilder setAcknowledged(Boolean isAcknowledged) {
        // Accepts null, which also clears a flag set earlier.
        this.isAcknowledged = isAcknowledged;
        return this;
      }

      /**
       * Initializes the value for the {@link MessageReceipt#isRead() read} attribute.
       * @param isRead The value for read (can be {@code null})
       * @return {@code this} builder for use in a chained invocation
       */
      public final MetaRespBuilder setRead(Boolean isRead) {
        this.isRead = isRead;
        return this;
      }

      /**
       * Initializes the value for the {@link MessageReceipt#getUserId() userId} attribute.
       * @param userId The value for userId 
       * @return {@code this} builder for use in a chained invocation
       */
      public final MetaRespBuilder setUserId(long userId) {
        // Any long, including 0, counts as set. Presence is tracked only by the bit.
        this.userId = userId;
        initBits &= ~INIT_BIT_USER_ID;
        return this;
      }

      /**
       * Builds a new {@link MetaResp MetaResp}.
       * @return An immutable instance of MetaResp
       * @throws IllegalStateException if any required attributes are missing
       */
      public MetaResp build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new MetaResp(isAcknowledged, isRead, userId);
      }

      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<String>();
        if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
        return "Cannot build MetaResp, some of required attributes are not set " + attributes;
      }
    }
  }
}
