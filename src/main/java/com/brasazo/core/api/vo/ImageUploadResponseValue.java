package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


/**
 * url and id are required. equals and hashCode call url directly, relying on the builder having
 * refused a null url.
 */
public final class ImageUploadResponseValue implements ImageUploadResponse {
  private final String url;
  private final long id;
  private final Integer width;
  private final Integer height;
  private final String filetype;

  private ImageUploadResponseValue(
      String url,
      long id,
      Integer width,
      Integer height,
      String filetype) {
    this.url = url;
    this.id = id;
    this.width = width;
    this.height = height;
    this.filetype = filetype;
  }

  /**
   * @return The value of the {@code url} attribute
   */
  @Override
  public String getUrl() {
    return url;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @Override
  public long getId() {
    return id;
  }

  /**
   * @return The value of the {@code width} attribute
   */
  @Override
  public Integer getWidth() {
    return width;
  }

  /**
   * @return The value of the {@code height} attribute
   */
  @Override
  public Integer getHeight() {
    return height;
  }

  /**
   * @return The value of the {@code filetype} attribute
   */
  @Override
  public String getFiletype() {
    return filetype;
  }

  /**
   * This instance is equal to all instances of {@code ImageUploadResponseValue} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImageUploadResponseValue
        && equalTo((ImageUploadResponseValue) another);
  }

  /**
   * url needs no null guard because build() cannot succeed without a non-null url. id is a
   * primitive compared with ==.
   */
  private boolean equalTo(ImageUploadResponseValue another) {
    return url.equals(another.url)
        && id == another.id
        && Objects.equal(width, another.width)
        && Objects.equal(height, another.height)
        && Objects.equal(filetype, another.filetype);
  }

  /**
   * Computes a hash code from attributes: {@code url}, {@code id}, {@code width}, {@code height}, {@code filetype}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + url.hashCode();
    // id is a primitive long, so it goes through Long.hashCode rather than Objects.hashCode.
    h += (h << 5) + Long.hashCode(id);
    h += (h << 5) + Objects.hashCode(width);
    h += (h << 5) + Objects.hashCode(height);
    h += (h << 5) + Objects.hashCode(filetype);
    return h;
  }

  /**
   * Prints the immutable value {@code ImageUploadResponse} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ImageUploadResponse")
        .omitNullValues()
        .add("url", url)
        .add("id", id)
        .add("width", width)
        .add("height", height)
        .add("filetype", filetype)
        .toString();
  }

  /**
   * Creates a builder for {@code ImageUploadResponseValue} instances.
   * @return A new builder
   */
  public static ImageUploadResponseValue.Builder builder() {
    return new ImageUploadResponseValue.Builder();
  }

  /**
   * Builds instances of type {@link ImageUploadResponseValue ImageUploadResponseValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit, and initBits starts with both set. Each setter clears
     * its own bit. After only setUrl, initBits is 0x2, so build() reports [id].
     */
    private static final long INIT_BIT_URL = 0x1L;
    private static final long INIT_BIT_ID = 0x2L;
    private long initBits = 0x3;

    private String url;
    private long id;
    private Integer width;
    private Integer height;
    private String filetype;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link ImageUploadResponse#getUrl() url} attribute.
     * @param url The value for url 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setUrl(String url) {
      this.url = Preconditions.checkNotNull(url, "url");
      // The bit is cleared only after the null check passes. A rejected null leaves url still
      // marked missing.
      initBits &= ~INIT_BIT_URL;
      return this;
    }

    /**
     * Initializes the value for the {@link ImageUploadResponse#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setId(long id) {
      // Any value, including 0, counts as set, since presence is tracked by the bit rather than
      // the value. Calling again keeps the bit cleared and the last value wins.
      this.id = id;
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link ImageUploadResponse#getWidth() width} attribute.
     * @param width The value for width (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setWidth(Integer width) {
      this.width = width;
      return this;
    }

    /**
     * Initializes the value for the {@link ImageUploadResponse#getHeight() height} attribute.
     * @param height The value for height (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setHeight(Integer height) {
      this.height = height;
      return this;
    }

    /**
     * Initializes the value for the {@link ImageUploadResponse#getFiletype() filetype} attribute.
     * @param filetype The value for filetype (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setFiletype(String filetype) {
      this.filetype = filetype;
      return this;
    }

    /**
     * Builds a new {@link ImageUploadResponseValue ImageUploadResponseValue}.
     * @return An immutable instance of ImageUploadResponse
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImageUploadResponseValue build() {
      // A bit still set means a required setter was never called. Width, height and filetype are
      // optional and may stay null.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImageUploadResponseValue(url, id, width, height, filetype);
    }

    /**
     * Missing names are listed in bit order, url before id. With neither set the message ends with
     * [url, id].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_URL) != 0) attributes.add("url");
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build ImageUploadResponse, some of required attributes are not set " + attributes;
    }
  }
}
