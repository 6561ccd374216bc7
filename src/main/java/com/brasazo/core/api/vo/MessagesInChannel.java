package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages together with its pagination. getChannels returns the messages. Neither
 * field is null once built.
 */
public final class MessagesInChannel implements ChannelPage {
  private final Pagination pagination;
  private final ImmutableList<Message> data;

  /**
   * Creates a builder for {@link MessagesInChannel MessagesInChannel}.
   * <pre>
   * MessagesInChannel.builder()
   *    .setPagination(Pagination) // required {@link ChannelPage#getPagination() pagination}
   *    .addData(Message) // {@link ChannelPage#getChannels() data} elements
   *    .build();
   * </pre>
   * @return A new MessagesInChannel builder
   */
  public static MessagesInChannelBuilder builder() {
    return new MessagesInChannelBuilder();
  }

  /**
   * Both fields are non-null by construction, so plain equals calls are used without null checks.
   */
  private boolean isEqualTo(MessagesInChannel that) {
    return pagination.equals(that.pagination)
        && data.equals(that.data);
  }

  @Override
  public Pagination getPagination() {
    return pagination;
  }

  @Override
  public ImmutableList<Message> getChannels() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof MessagesInChannel
        && isEqualTo((MessagesInChannel) o);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    // Same chain: (5381 * 33 + pagination hash) * 33 + data hash, with int wrapping.
    h += (h << 5) + pagination.hashCode();
    h += (h << 5) + data.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("MessagesInChannel")
              .omitNullValues()
              .add("pagination", pagination)
              .add("data", data)
              .toString();
  }

  private MessagesInChannel(Pagination pagination, ImmutableList<Message> data) {
    this.pagination = pagination;
    this.data = data;
  }

  /**
   * Builds instances of type {@link MessagesInChannel MessagesInChannel}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class MessagesInChannelBuilder {
    private static final long INIT_BIT_PAGINATION = 0x1L;
    /**
     * Only pagination is required. A page with no messages is valid.
     */
    private long initBits = 0x1L;

    private Pagination pagination;
    /**
     * Created eagerly, so data is empty, never null, when addData is never called.
     */
    private ImmutableList.Builder<Message> data = ImmutableList.builder();

    private MessagesInChannelBuilder() {
    }

    /**
     * Adds one element to {@link ChannelPage#getChannels() data} list.
     * @param element A data element
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagesInChannelBuilder addData(Message element) {
      // ImmutableList.Builder throws NullPointerException on a null message.
      this.data.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link ChannelPage#getPagination() pagination} attribute.
     * @param pagination The value for pagination 
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessagesInChannelBuilder setPagination(Pagination pagination) {
      // A null pagination fails here immediately rather than in build().
      this.pagination = Preconditions.checkNotNull(pagination, "pagination");
      initBits &= ~INIT_BIT_PAGINATION;
      return this;
    }

    /**
     * Builds a new {@link MessagesInChannel MessagesInChannel}.
     * @return An immutable instance of MessagesInChannel
     * @throws IllegalStateException if any required attributes are missing
     */
    public MessagesInChannel build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new MessagesInChannel(pagination, data.build());
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_PAGINATION) != 0) attributes.add("pagination");
      return "Cannot build MessagesInChannel, some of required attributes are not set " + attributes;
    }
  }
}
