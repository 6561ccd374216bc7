/*
 * Immutable card value carrying an id, type, style, metadata strings, title, body lines, tags,
 * labeled image and icon, actions and extras, created through its nested builder. No attribute is
 * required, so build() never fails and any field may be null. The three list fields stay null
 * unless one of the builder's add methods was called for them, which lets callers tell an absent
 * list from an empty one. equals, hashCode and toString all cover all fourteen fields through
 * null-tolerant helpers.
 */
package com.brasazo.core.api.vo;

import com.google.common.collect.ImmutableList;

public final class CardResponse implements CardResp {
  private final Long id;

  private final String type;

  private final String style;

  private final String primaryMetadata;

  private final String secondaryMetadata;

  private final String analyticsName;

  private final String tag;

  /**
   * tags holds several strings, separate from the single tag field; either may be set
   * independently.
   */
  private final ImmutableList<String> tags;

  private final String title;

  private final ImmutableList<String> body;

  private final com.brasazo.core.api.vo.Labeled image;

  private final com.brasazo.core.api.vo.Labeled icon;

  private final ImmutableList<com.brasazo.core.api.vo.ActionResp> actions;

  private final String extras;

  private static boolean isEqualTo(CardResponse instance, Object another) {
    return instance == another || (another instanceof CardResponse && isEqualTo(instance, (CardResponse) another));
  }

  /**
   * Every field goes through Objects.equal because the builder allows each to be null; a null list
   * and an empty list are unequal.
   */
  private static boolean isEqualTo(CardResponse a, CardResponse b) {
      return com.google.common.base.Objects.equal(a.id, b.id)
        && com.google.common.base.Objects.equal(a.type, b.type)
        && com.google.common.base.Objects.equal(a.style, b.style)
        && com.google.common.base.Objects.equal(a.primaryMetadata, b.primaryMetadata)
        && com.google.common.base.Objects.equal(a.secondaryMetadata, b.secondaryMetadata)
        && com.google.common.base.Objects.equal(a.analyticsName, b.analyticsName)
        && com.google.common.base.Objects.equal(a.tag, b.tag)
        && com.google.common.base.Objects.equal(a.tags, b.tags)
        && com.google.common.base.Objects.equal(a.title, b.title)
        && com.google.common.base.Objects.equal(a.body, b.body)
        && com.google.common.base.Objects.equal(a.image, b.image)
        && com.google.common.base.Objects.equal(a.icon, b.icon)
        && com.google.common.base.Objects.equal(a.actions, b.actions)
        && com.google.common.base.Objects.equal(a.extras, b.extras);
  }

  /**
   * Each call returns a fresh, empty builder, so builders are not shared between cards.
   */
  public static CardResponseBuilder newBuilder() {
    return new CardResponseBuilder();
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public com.brasazo.core.api.vo.Labeled getImage() {
    return image;
  }

  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public String getStyle() {
    return style;
  }

  @Override
  public String getAnalyticsName() {
    return analyticsName;
  }

  @Override
  public String getPrimaryMetadata() {
    return primaryMetadata;
  }

  @Override
  public com.brasazo.core.api.vo.Labeled getIcon() {
    return icon;
  }

  /**
   * Returns the immutable list the builder produced, or null if no action was ever added.
   */
  @Override
  public ImmutableList<com.brasazo.core.api.vo.ActionResp> getActions() {
    return actions;
  }

  @Override
  public String getSecondaryMetadata() {
    return secondaryMetadata;
  }

  /**
   * Exposed as body() without a get prefix, matching the CardResp contract.
   */
  @Override
  public ImmutableList<String> body() {
    return body;
  }

  @Override
  public ImmutableList<String> getTags() {
    return tags;
  }

  @Override
  public String getExtras() {
    return extras;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order, each step computing h * 33 plus the field hash with
    // int overflow wrapping; reordering these lines changes the resulting hashes, though equality
    // is unaffected.
    int h = 172192;
    h += 5381 + com.google.common.base.Objects.hashCode(id);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(type);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(style);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(primaryMetadata);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(secondaryMetadata);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(analyticsName);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(tag);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(tags);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(title);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(body);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(image);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(icon);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(actions);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(extras);
    return h;
  }

  @Override
  public String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("CardResp");
    // Null fields, including lists that were never started, are skipped in the output.
    helper.omitNullValues();
    helper.add("id", id);
    helper.add("type", type);
    helper.add("style", style);
    helper.add("primaryMetadata", primaryMetadata);
    helper.add("secondaryMetadata", secondaryMetadata);
    helper.add("analyticsName", analyticsName);
    helper.add("tag", tag);
    helper.add("tags", tags);
    helper.add("title", title);
    helper.add("body", body);
    helper.add("image", image);
    helper.add("icon", icon);
    helper.add("actions", actions);
    helper.add("extras", extras);
    return helper.toString();
  }

  private CardResponse(
      Long id,
      String type,
      String style,
      String primaryMetadata,
      String secondaryMetadata,
      String analyticsName,
      String tag,
      ImmutableList<String> tags,
      String title,
      ImmutableList<String> body,
      com.brasazo.core.api.vo.Labeled image,
      com.brasazo.core.api.vo.Labeled icon,
      ImmutableList<com.brasazo.core.api.vo.ActionResp> actions,
      String extras) {
    this.id = id;
    this.type = type;
    this.style = style;
    this.primaryMetadata = primaryMetadata;
    this.secondaryMetadata = secondaryMetadata;
    this.analyticsName = analyticsName;
    this.tag = tag;
    this.tags = tags;
    this.title = title;
    this.body = body;
    this.image = image;
    this.icon = icon;
    this.actions = actions;
    this.extras = extras;
  }

  public static final class CardResponseBuilder {
    /**
     * Plain fields are passed into the card as they stand at build time; later setter calls affect
     * only cards built afterwards.
     */
    private Long id;
    private String type;
    private String style;
    private String primaryMetadata;
    private String secondaryMetadata;
    private String analyticsName;
    private String tag;
    private String title;
    private com.brasazo.core.api.vo.Labeled image;
    private com.brasazo.core.api.vo.Labeled icon;
    private String extras;

    /**
     * Lazily created by the first addTag or addAllTags call; build() turns a still-null builder
     * into a null list rather than an empty one.
     */
    private ImmutableList.Builder<String> tags = null;

    private ImmutableList.Builder<String> body = null;

    private ImmutableList.Builder<com.brasazo.core.api.vo.ActionResp> actions = null;

    private CardResponseBuilder() {
    }

    public final CardResponseBuilder setId(Long id) {
      this.id = id;
      return this;
    }

    public final CardResponseBuilder setType(String type) {
      this.type = type;
      return this;
    }

    public final CardResponseBuilder setStyle(String style) {
      this.style = style;
      return this;
    }

    public final CardResponseBuilder setPrimaryMetadata(String primaryMetadata) {
      this.primaryMetadata = primaryMetadata;
      return this;
    }

    public final CardResponseBuilder setSecondaryMetadata(String secondaryMetadata) {
      this.secondaryMetadata = secondaryMetadata;
      return this;
    }

    public final CardResponseBuilder setAnalyticsName(String analyticsName) {
      this.analyticsName = analyticsName;
      return this;
    }

    /**
     * Sets the single tag string; it does not touch the tags list filled by addTag.
     */
    public final CardResponseBuilder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public final CardResponseBuilder addTag(String tag) {
      // Guava's list builder rejects a null tag with NullPointerException.
      if (this.tags == null) this.tags = ImmutableList.builder();
      this.tags.add(tag);
      return this;
    }

    public final CardResponseBuilder addAllTags(Iterable<String> tags) {
      // Checks only the iterable itself; a null element inside it is still rejected by the Guava
      // builder when added. Calling this with an empty iterable still creates the builder, so tags
      // becomes an empty list, not null.
      com.google.common.base.Preconditions.checkNotNull(tags, "tags element");
      if (this.tags == null) this.tags = ImmutableList.builder();
      this.tags.addAll(tags);
      return this;
    }

    public final CardResponseBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Appends one line to the body list; successive calls keep their order in the built list.
     */
    public final CardResponseBuilder addBody(String body) {
      if (this.body == null) this.body = ImmutableList.builder();
      this.body.add(body);
      return this;
    }

    /**
     * As with addAllTags, an empty iterable yields an empty body rather than null.
     */
    public final CardResponseBuilder addAllBody(Iterable<String> body) {
      com.google.common.base.Preconditions.checkNotNull(body, "body element");
      if (this.body == null) this.body = ImmutableList.builder();
      this.body.addAll(body);
      return this;
    }

    public final CardResponseBuilder setImage(com.brasazo.core.api.vo.Labeled image) {
      this.image = image;
      return this;
    }

    public final CardResponseBuilder setIcon(com.brasazo.core.api.vo.Labeled icon) {
      this.icon = icon;
      return this;
    }

    /**
     * Actions accumulate in call order; the builder offers no way to clear or replace actions
     * already added.
     */
    public final CardResponseBuilder addAction(com.brasazo.core.api.vo.ActionResp action) {
      if (this.actions == null) this.actions = ImmutableList.builder();
      this.actions.add(action);
      return this;
    }

    /**
     * Accepts iterables of any ActionResp subtype; their elements are added to the list built
     * later.
     */
    public final CardResponseBuilder addAllActions(Iterable<? extends com.brasazo.core.api.vo.ActionResp> actions) {
      com.google.common.base.Preconditions.checkNotNull(actions, "actions element");
      if (this.actions == null) this.actions = ImmutableList.builder();
      this.actions.addAll(actions);
      return this;
    }

    public final CardResponseBuilder setExtras(String extras) {
      this.extras = extras;
      return this;
    }

    /**
     * Never throws for unset values; each list builder is built only if it exists, so after
     * addTag("a") alone, tags is ["a"] while body and actions are null. The builder can be built
     * again after further adds, yielding a separate instance.
     */
    public CardResponse build() {
      return new CardResponse(
          id,
          type,
          style,
          primaryMetadata,
          secondaryMetadata,
          analyticsName,
          tag,
          tags == null ? null : tags.build(),
          title,
          body == null ? null : body.build(),
          image,
          icon,
          actions == null ? null : actions.build(),
          extras);
    }
  }
}
