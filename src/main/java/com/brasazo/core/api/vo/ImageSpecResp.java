/*
 * Immutable pair of an image URL and alt text, exposed through Labeled with the alt text as the
 * title and the URL as the subtitle. Instances come only from the Builder, whose setters may be
 * called in any order and leave unset fields null. build does no validation, and equality, hashing
 * and toString all tolerate nulls.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class ImageSpecResp implements Labeled {
  private final String url;
  private final String alt;

  private ImageSpecResp(String url, String alt) {
    this.url = url;
    this.alt = alt;
  }

  @Override
  public String getTitle() {
    return alt;
  }

  @Override
  public String getSubtitle() {
    return url;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImageSpecResp
        && equalTo((ImageSpecResp) another);
  }

  private boolean equalTo(ImageSpecResp another) {
    return Objects.equal(url, another.url)
        && Objects.equal(alt, another.alt);
  }

  /**
   * Each step computes h = h*33 + field hash, starting from 5381. With both fields null,
   * Objects.hashCode gives 0, so h becomes 177573 after url and 5859909 after alt.
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(url);
    h += (h << 5) + Objects.hashCode(alt);
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ImageSpecResp")
        .omitNullValues()
        .add("url", url)
        .add("alt", alt)
        .toString();
  }

  public static ImageSpecResp.Builder builder() {
    return new ImageSpecResp.Builder();
  }

  public static final class Builder {
    private String url;
    private String alt;

    private Builder() {
    }

    public final Builder setAlt(String alt) {
      this.alt = alt;
      return this;
    }

    public ImageSpecResp build() {
      return new ImageSpecResp(url, alt);
    }

    public final Builder setUrl(String url) {
      this.url = url;
      return this;
    }
  }
}
