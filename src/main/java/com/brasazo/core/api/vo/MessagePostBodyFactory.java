package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.brasazo.joint.model.ids.AssetId;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable message body plus attachment ids. The constructor is private, so instances come only
 * from the builder, and neither field is ever null.
 */
public final class MessagePostBodyFactory implements MessagePostBody {
  private final String body;
  private final ImmutableList<AssetId> attachments;

  /**
   * Creates a builder for {@link MessagePostBodyFactory MessagePostBodyFactory}.
   * <pre>
   * MessagePostBodyFactory.builder()
   *    .setBody(String) // required {@link MessageContent#body() body}
   *    .addAttachment|addAllAttachments(AssetId) // {@link MessageContent#getAssets() attachments} elements
   *    .build();
   * </pre>
   * @return A new MessagePostBodyFactory builder
   */
  public static MessagePostBodyBuilder builder() {
    return new MessagePostBodyBuilder();
  }

  /**
   * Must compare the same fields that hashCode mixes in, or equal objects could hash differently.
   */
  private boolean isEqualTo(MessagePostBodyFactory that) {
    return body.equals(that.body)
        && attachments.equals(that.attachments);
  }

  @Override
  public ImmutableList<AssetId> getAssets() {
    return attachments;
  }

  @Override public String body() { return body; }
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof MessagePostBodyFactory
        && isEqualTo((MessagePostBodyFactory) o);
  }

  @Override
  public int hashCode() {
    // Each step computes h = h * 33 + field hash, starting at 5381, and int overflow wraps
    // silently. For example, a body hash of 7 gives 5381 * 33 + 7 = 177580 before the attachments
    // are added.
    int h = 5381;
    h += (h << 5) + body.hashCode();
    h += (h << 5) + attachments.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // The label is "MessagePostBody", not the class name, which matches the builder's error
    // message.
    return MoreObjects.toStringHelper("MessagePostBody")
              .omitNullValues()
              .add("body", body)
              .add("attachments", attachments)
              .toString();
  }

  private MessagePostBodyFactory(String body, ImmutableList<AssetId> attachments) {
    this.body = body;
    this.attachments = attachments;
  }

  /**
   * Builds instances of type {@link MessagePostBodyFactory MessagePostBodyFactory}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class MessagePostBodyBuilder {
    /**
     * Bit 0x1 marks body as unset. initBits starts with that bit set, and build() refuses while
     * any bit remains.
     */
    private static final long INIT_BIT_BODY = 0x1L;
    private long initBits = 0x1L;

    private String body;
    /**
     * Created eagerly, so a message with no attachments builds with an empty list rather than
     * null.
     */
    private ImmutableList.Builder<AssetId> attachments = ImmutableList.builder();

    private MessagePostBodyBuilder() {
    }

    /**
     * Adds one element to {@link MessageContent#getAssets() attachments} list.
     * @param element A attachments element
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagePostBodyBuilder addAttachment(AssetId element) {
      // ImmutableList.Builder rejects a null element with NullPointerException.
      this.attachments.add(element);
      return this;
    }

    /**
     * Adds elements to {@link MessageContent#getAssets() attachments} list.
     * @param elements An iterable of attachments elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagePostBodyBuilder addAllAttachments(Iterable<? extends AssetId> elements) {
      this.attachments.addAll(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link MessageContent#getAssets() attachments} list.
     * @param elements An iterable of attachments elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagePostBodyBuilder setAttachments(Iterable<? extends AssetId> elements) {
      // Discards everything added so far, then adds the new elements.
      this.attachments = ImmutableList.builder();
      return addAllAttachments(elements);
    }

    /**
     * Initializes the value for the {@link MessageContent#body() body} attribute.
     * @param body The value for body 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagePostBodyBuilder setBody(String body) {
      // A null body fails here with NullPointerException rather than in build(). A second call
      // replaces the earlier body.
      this.body = Preconditions.checkNotNull(body, "body");
      initBits &= ~INIT_BIT_BODY;
      return this;
    }

    /**
     * Builds a new {@link MessagePostBodyFactory MessagePostBodyFactory}.
     * @return An immutable instance of MessagePostBodyFactory
     * @throws IllegalStateException if any required attributes are missing
     */
    public MessagePostBodyFactory build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new MessagePostBodyFactory(body, attachments.build());
    }

    /**
     * Lists each required attribute whose bit is still set, for example "[body]".
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_BODY) != 0) attributes.add("body");
      return "Cannot build MessagePostBody, some of required attributes are not set " + attributes;
    }
  }
}
