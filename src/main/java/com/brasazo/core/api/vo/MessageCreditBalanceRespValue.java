package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

/**
 * Both attributes are required. modifiedAt is never null, because its setter rejects null and
 * build() refuses to run until both setters were called.
 */
public final class MessageCreditBalanceRespValue implements MessageStatus {
  private final int availableMessages;
  private final ZonedDateTime modifiedAt;

  private MessageCreditBalanceRespValue(
      int availableMessages,
      ZonedDateTime modifiedAt) {
    this.availableMessages = availableMessages;
    this.modifiedAt = modifiedAt;
  }

  /**
   * @return The value of the {@code modifiedAt} attribute
   */
  @Override
  public ZonedDateTime getModifiedAt() {
    return modifiedAt;
  }

  /**
   * @return The value of the {@code availableMessages} attribute
   */
  @Override
  public int getAvailableMessages() {
    return availableMessages;
  }

  /**
   * This instance is equal to all instances of {@code MessageCreditBalanceRespValue} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof MessageCreditBalanceRespValue
        && equalTo((MessageCreditBalanceRespValue) another);
  }

  private boolean equalTo(MessageCreditBalanceRespValue another) {
    // ZonedDateTime equality also compares the zone, so the same instant in two different zones is
    // not equal here.
    return availableMessages == another.availableMessages
        && modifiedAt.equals(another.modifiedAt);
  }

  /**
   * Computes a hash code from attributes: {@code availableMessages}, {@code modifiedAt}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    // The count is added as its own hash. With 5 available messages this step gives 5381 * 33 + 5
    // = 177578.
    h += (h << 5) + availableMessages;
    h += (h << 5) + modifiedAt.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MessageCreditBalanceResp} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("MessageCreditBalanceResp")
        .omitNullValues()
        .add("availableMessages", availableMessages)
        .add("modifiedAt", modifiedAt)
        .toString();
  }

  /**
   * Creates a builder for {@code MessageCreditBalanceRespValue} instances.
   * @return A new builder
   */
  public static MessageCreditBalanceRespValue.Builder builder() {
    return new MessageCreditBalanceRespValue.Builder();
  }

  /**
   * Builds instances of type {@link MessageCreditBalanceRespValue MessageCreditBalanceRespValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * initBits starts at 0x3. setAvailableMessages clears 0x1 and setModifiedAt clears 0x2. With
     * only the count set, initBits stays 0x2, and build() reports [modifiedAt].
     */
    private static final long INIT_BIT_AVAILABLE_MESSAGES = 0x1L;
    private static final long INIT_BIT_MODIFIED_AT = 0x2L;
    private long initBits = 0x3;

    private int availableMessages;
    private ZonedDateTime modifiedAt;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link MessageStatus#getAvailableMessages() availableMessages} attribute.
     * @param availableMessages The value for availableMessages 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setAvailableMessages(int availableMessages) {
      // Zero and negative counts are accepted and still count as set. There is no range check.
      this.availableMessages = availableMessages;
      initBits &= ~INIT_BIT_AVAILABLE_MESSAGES;
      return this;
    }

    /**
     * Initializes the value for the {@link MessageStatus#getModifiedAt() modifiedAt} attribute.
     * @param modifiedAt The value for modifiedAt 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setModifiedAt(ZonedDateTime modifiedAt) {
      // A null is rejected before the bit is cleared, so after a failed call modifiedAt still
      // counts as missing.
      this.modifiedAt = Preconditions.checkNotNull(modifiedAt, "modifiedAt");
      initBits &= ~INIT_BIT_MODIFIED_AT;
      return this;
    }

    /**
     * Builds a new {@link MessageCreditBalanceRespValue MessageCreditBalanceRespValue}.
     * @return An immutable instance of MessageCreditBalanceResp
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public MessageCreditBalanceRespValue build() {
      // Any bit still set means a required setter was never called, so this throws
      // IllegalStateException.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new MessageCreditBalanceRespValue(availableMessages, modifiedAt);
    }

    /**
     * Missing names are listed in bit order, availableMessages before modifiedAt.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_AVAILABLE_MESSAGES) != 0) attributes.add("availableMessages");
      if ((initBits & INIT_BIT_MODIFIED_AT) != 0) attributes.add("modifiedAt");
      return "Cannot build MessageCreditBalanceResp, some of required attributes are not set " + attributes;
    }
  }
}
