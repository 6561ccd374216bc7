/*
 * Immutable block value holding theme, type, title, id and a list of cards, created only through
 * its nested builder. The builder tracks its one required attribute, type, in a bit mask, and
 * build() refuses to create an instance until type is set. equals, hashCode and toString cover the
 * same five fields, and the ProgramDetails accessors read them under other names.
 */
package com.brasazo.core.api.vo;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class BlockResponse implements ProgramDetails {
  private final String theme;

  private final String type;

  private final String title;

  private final Long id;

  private final ImmutableList<com.brasazo.core.api.vo.CardResp> cards;

  private static boolean isEqualTo(BlockResponse instance, Object another) {
    return instance == another || (another instanceof BlockResponse && isEqualTo(instance, (BlockResponse) another));
  }

  /**
   * type and cards use equals directly because the builder always supplies them non-null; theme,
   * title and id may be null and go through the null-tolerant Objects.equal.
   */
  private static boolean isEqualTo(BlockResponse a, BlockResponse b) {
      return com.google.common.base.Objects.equal(a.theme, b.theme)
        && a.type.equals(b.type)
        && com.google.common.base.Objects.equal(a.title, b.title)
        && com.google.common.base.Objects.equal(a.id, b.id)
        && a.cards.equals(b.cards);
  }

  public static BlockResponseBuilder newBuilder() {
    return new BlockResponseBuilder();
  }

  /**
   * Description reads theme, code reads type, name reads title and items reads cards.
   */
  @Override
  public String getDescription() {
    return theme;
  }

  @Override
  public String getCode() {
    return type;
  }

  @Override
  public String getName() {
    return title;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public ImmutableList<com.brasazo.core.api.vo.CardResp> getItems() {
    return cards;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 33 via (h << 5) + h and adds the next field's hash, wrapping on int
    // overflow; null fields contribute 0, so with theme null the first step gives 172192 + 5381 =
    // 177573.
    int h = 172192;
    h += 5381 + com.google.common.base.Objects.hashCode(theme);
    h = ((h << 5) + h) + type.hashCode();
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(title);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(id);
    h = ((h << 5) + h) + cards.hashCode();
    return h;
  }

  @Override
  public String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("BlockResp");
    helper.omitNullValues();
    helper.add("theme", theme);
    helper.add("type", type);
    helper.add("title", title);
    helper.add("id", id);
    helper.add("cards", cards);
    return helper.toString();
  }

  private BlockResponse(
      String theme,
      String type,
      String title,
      Long id,
      ImmutableList<com.brasazo.core.api.vo.CardResp> cards) {
    this.theme = theme;
    this.type = type;
    this.title = title;
    this.id = id;
    this.cards = cards;
  }

  public static final class BlockResponseBuilder {
    private static final long INIT_BIT_TYPE = 0x1L;

    /**
     * Starts with the type bit set; setType clears it, and build() requires the mask to be zero.
     */
    private long initBits = 0x1L;

    private String theme;
    private String type;
    private String title;
    private Long id;

    /**
     * Created eagerly, so a built block always has a non-null, possibly empty, card list; Guava's
     * builder rejects a null card with NullPointerException.
     */
    private ImmutableList.Builder<com.brasazo.core.api.vo.CardResp> cards = ImmutableList.builder();

    private BlockResponseBuilder() {
    }

    public final BlockResponseBuilder setTheme(String theme) {
      this.theme = theme;
      return this;
    }

    public final BlockResponseBuilder setType(String type) {
      this.type = com.google.common.base.Preconditions.checkNotNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    public final BlockResponseBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public final BlockResponseBuilder addCard(com.brasazo.core.api.vo.CardResp card) {
      this.cards.add(card);
      return this;
    }

    public final BlockResponseBuilder setId(Long id) {
      this.id = id;
      return this;
    }

    public BlockResponse build() {
      // Fails when setType was never called, naming the unset attribute in the message, ending in
      // "not set [type]".
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new BlockResponse(theme, type, title, id, cards.build());
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build BlockResp, some of required attributes are not set " + attributes;
    }
  }
}
