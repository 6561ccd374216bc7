package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

/**
 * blocks is never null: the builder starts with an empty list builder, so a response without
 * blocks has an empty list. name, slug and version may be null.
 */
public final class ApiDashboardResponseValue implements ApiDashboardResponse {
  private final String name;
  private final String slug;
  private final String version;
  private final ImmutableList<BlockResponse> blocks;

  private ApiDashboardResponseValue(
      String name,
      String slug,
      String version,
      ImmutableList<BlockResponse> blocks) {
    this.name = name;
    this.slug = slug;
    this.version = version;
    this.blocks = blocks;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public String name() {
    return name;
  }

  /**
   * @return The value of the {@code slug} attribute
   */
  @Override
  public String getSlug() {
    return slug;
  }

  /**
   * @return The value of the {@code version} attribute
   */
  @Override
  public String getVersion() {
    return version;
  }

  /**
   * @return The value of the {@code blocks} attribute
   */
  @Override
  public ImmutableList<BlockResponse> getBlocks() {
    return blocks;
  }

  /**
   * This instance is equal to all instances of {@code ApiDashboardResponseValue} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ApiDashboardResponseValue
        && equalTo((ApiDashboardResponseValue) another);
  }

  /**
   * blocks is compared without a null guard because build() always supplies a list. The other
   * three attributes are null-tolerant, and block order matters.
   */
  private boolean equalTo(ApiDashboardResponseValue another) {
    return Objects.equal(name, another.name)
        && Objects.equal(slug, another.slug)
        && Objects.equal(version, another.version)
        && blocks.equals(another.blocks);
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code slug}, {@code version}, {@code blocks}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(slug);
    h += (h << 5) + Objects.hashCode(version);
    // blocks needs no null guard, for the same reason as in equals. An empty list hashes to 1.
    h += (h << 5) + blocks.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code ApiDashboardResponse} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Null name, slug or version are left out of the text. blocks always prints, even when empty.
    return MoreObjects.toStringHelper("ApiDashboardResponse")
        .omitNullValues()
        .add("name", name)
        .add("slug", slug)
        .add("version", version)
        .add("blocks", blocks)
        .toString();
  }

  /**
   * Creates a builder for {@code ApiDashboardResponseValue} instances.
   * @return A new builder
   */
  public static ApiDashboardResponseValue.Builder builder() {
    return new ApiDashboardResponseValue.Builder();
  }

  /**
   * Builds instances of type {@link ApiDashboardResponseValue ApiDashboardResponseValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String name;
    private String slug;
    private String version;
    /**
     * Created eagerly, so build() never hands the value a null list.
     */
    private ImmutableList.Builder<BlockResponse> blocks = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Initializes the value for the {@link ApiDashboardResponse#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiDashboardResponse#getSlug() slug} attribute.
     * @param slug The value for slug (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setSlug(String slug) {
      this.slug = slug;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiDashboardResponse#getVersion() version} attribute.
     * @param version The value for version (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    /**
     * Adds one element to {@link ApiDashboardResponse#getBlocks() blocks} list.
     * @param element A blocks element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addBlocks(BlockResponse element) {
      // A null element makes ImmutableList.Builder throw NullPointerException. Duplicates and
      // insertion order are kept.
      this.blocks.add(element);
      return this;
    }

    /**
     * Builds a new {@link ApiDashboardResponseValue ApiDashboardResponseValue}.
     * @return An immutable instance of ApiDashboardResponse
     */
    public ApiDashboardResponseValue build() {
      // Each call freezes the blocks added so far. Blocks added afterwards appear only in later
      // builds.
      return new ApiDashboardResponseValue(name, slug, version, blocks.build());
    }
  }
}
