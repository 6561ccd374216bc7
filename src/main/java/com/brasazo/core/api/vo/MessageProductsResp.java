package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.brasazo.joint.model.types.Money;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable list of message packs. The list is never null and is empty when no product was added.
 */
public final class MessageProductsResp implements MessagePackList {
  private final ImmutableList<MessagePack> data;

  /**
   * Creates a builder for {@link MessageProductsResp MessageProductsResp}.
   * <pre>
   * MessageProductsResp.builder()
   *    .addProduct(MessagePack) // {@link MessagePackList#getMessagePacks() data} elements
   *    .build();
   * </pre>
   * @return A new MessageProductsResp builder
   */
  public static MessageProductsRespBuilder builder() {
    return new MessageProductsRespBuilder();
  }

  private boolean isEqualTo(MessageProductsResp that) {
    return data.equals(that.data);
  }

  @Override
  public ImmutableList<MessagePack> getMessagePacks() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof MessageProductsResp
        && isEqualTo((MessageProductsResp) o);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + data.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("MessageProductsResp")
              .omitNullValues()
              .add("data", data)
              .toString();
  }

  private MessageProductsResp(ImmutableList<MessagePack> data) {
    this.data = data;
  }

  /**
   * Builds instances of type {@link MessageProductsResp MessageProductsResp}.
   * Add elements and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class MessageProductsRespBuilder {
    /**
     * The builder calls this products while the built field is data. Both hold the same elements
     * in insertion order.
     */
    private ImmutableList.Builder<MessagePack> products = ImmutableList.builder();

    private MessageProductsRespBuilder() {
    }

    /**
     * Adds one element to {@link MessagePackList#getMessagePacks() data} list.
     * @param element A data element
     * @return {@code this} builder for use in a chained invocation
     */
    public final MessageProductsRespBuilder addProduct(MessagePack element) {
      // ImmutableList.Builder rejects a null element with NullPointerException.
      this.products.add(element);
      return this;
    }

    /**
     * Builds a new {@link MessageProductsResp MessageProductsResp}.
     * @return An immutable instance of MessageProductsResp
     */
    public MessageProductsResp build() {
      // There are no required attributes, so build() never throws for missing state.
      return new MessageProductsResp(products.build());
    }
  }

  /**
   * An immutable {@link MessagePack MessagePack} with a product id, a number of messages and a price.
   */
  public static final class Product implements MessagePack {
    private final int productId;
    private final int numberOfMessages;
    private final Money price;

    /**
     * Creates a builder for {@link Product Product}.
     * <pre>
     * MessageProductsResp.Product.builder()
     *    .setNumberOfMessages(int) // required {@link MessagePack#getNumberMessages() numberMessages}
     *    .setPrice(Money) // required {@link MessagePack#getPrice() price}
     *    .setProductId(int) // required {@link MessagePack#getId() id}
     *    .build();
     * </pre>
     * @return A new Product builder
     */
    public static ProductBuilder builder() {
      return new ProductBuilder();
    }

    /**
     * The ints compare with == and price with equals. All three fields also feed hashCode.
     */
    private boolean isEqualTo(Product that) {
      return productId == that.productId
          && numberOfMessages == that.numberOfMessages
          && price.equals(that.price);
    }

    @Override
    public int getNumberMessages() {
      return numberOfMessages;
    }

    @Override
    public Money getPrice() {
      return price;
    }

    @Override
    public int getId() {
      return productId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      return o instanceof Product
          && isEqualTo((Product) o);
    }

    @Override
    public int hashCode() {
      int h = 5381;
      // An int field is added directly as its own hash. For example, productId 3 gives 5381 * 33 +
      // 3 = 177576.
      h += (h << 5) + productId;
      h += (h << 5) + numberOfMessages;
      h += (h << 5) + price.hashCode();
      return h;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper("Product")
                .omitNullValues()
                .add("productId", productId)
                .add("numberOfMessages", numberOfMessages)
                .add("price", price)
                .toString();
    }

    /**
     * The parameter order is numberOfMessages, then productId, unlike the field order. Both are
     * int, so swapped arguments would compile and silently mix them up. build() passes them in
     * this order.
     */
    private Product(int numberOfMessages, int productId, Money price) {
      this.productId = productId;
      this.numberOfMessages = numberOfMessages;
      this.price = price;
    }

    public static final class ProductBuilder {
      private static final long INIT_BIT_PRODUCT_ID = 0x1L;
      private static final long INIT_BIT_NUMBER_OF_MESSAGES = 0x2L;
      private static final long INIT_BIT_PRICE = 0x4L;
      /**
       * 0x7 means productId (0x1), numberOfMessages (0x2) and price (0x4) are all unset. An int
       * cannot be null, so these bits are the only record of what was set, and zero is accepted
       * once set.
       */
      private long initBits = 0x7L;

      private int productId;
      private int numberOfMessages;
      private Money price;

      private ProductBuilder() {
      }

      /**
       * Initializes the value for the {@link MessagePack#getId() productId} attribute.
       * @param productId The value for productId 
       * @return {@code this} builder for use in a chained invocation
       */
      public final ProductBuilder setProductId(int productId) {
        this.productId = productId;
        initBits &= ~INIT_BIT_PRODUCT_ID;
        return this;
      }

      /**
       * Initializes the value for the {@link MessagePack#getNumberMessages() numberOfMessages} attribute.
       * @param numberOfMessages The value for numberOfMessages 
       * @return {@code this} builder for use in a chained invocation
       */
      public final ProductBuilder setNumberOfMessages(int numberOfMessages) {
        this.numberOfMessages = numberOfMessages;
        initBits &= ~INIT_BIT_NUMBER_OF_MESSAGES;
        return this;
      }

      /**
       * Initializes the value for the {@link MessagePack#getPrice() price} attribute.
       * @param price The value for price 
       * @return {@code this} builder for use in a chained invocation
       */
      public final ProductBuilder setPrice(Money price) {
        // Only price is null-checked, because the other two attributes are primitive ints.
        this.price = Preconditions.checkNotNull(price, "price");
        initBits &= ~INIT_BIT_PRICE;
        return this;
      }

      /**
       * Builds a new {@link Product Product}.
       * @return An immutable instance of Product
       * @throws IllegalStateException if any required attributes are missing
       */
      public Product build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new Product(numberOfMessages, productId, price);
      }

      /**
       * Names appear in bit order. For example, initBits 0x5 gives "[productId, price]".
       */
      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<String>();
        if ((initBits & INIT_BIT_PRODUCT_ID) != 0) attributes.add("productId");
        if ((initBits & INIT_BIT_NUMBER_OF_MESSAGES) != 0) attributes.add("numberOfMessages");
        if ((initBits & INIT_BIT_PRICE) != 0) attributes.add("price");
        return "Cannot build Product, some of required attributes are not set " + attributes;
      }
    }
  }
}
