/*
 * Immutable call-to-action value with required text and optional style and url, built only through
 * its nested builder. The builder marks text as required in a bit mask and build() throws until
 * setText has run, so every instance has non-null text, which equals and hashCode rely on.
 */
package com.brasazo.core.api.vo;

import java.util.ArrayList;
import java.util.List;

public final class CallToActionResponse implements CallToAction {
  private final String text;

  private final String style;

  private final String url;

  private static boolean isEqualTo(CallToActionResponse instance, Object another) {
    return instance == another || (another instanceof CallToActionResponse && isEqualTo(instance, (CallToActionResponse) another));
  }

  /**
   * text is compared with plain equals since the builder guarantees it is non-null; style and url
   * may be null.
   */
  private static boolean isEqualTo(CallToActionResponse a, CallToActionResponse b) {
      return a.text.equals(b.text)
        && com.google.common.base.Objects.equal(a.style, b.style)
        && com.google.common.base.Objects.equal(a.url, b.url);
  }

  public static CallToActionResponseBuilder newBuilder() {
    return new CallToActionResponseBuilder();
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public String getStyle() {
    return style;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Start at 172192, add 5381 plus text's hash, then fold in style and url as h * 33 plus each
    // hash, with null counting as 0.
    int h = 172192;
    h += 5381 + text.hashCode();
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(style);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(url);
    return h;
  }

  @Override
  public String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("CallToActionResp");
    helper.omitNullValues();
    helper.add("text", text);
    helper.add("style", style);
    helper.add("url", url);
    return helper.toString();
  }

  private CallToActionResponse(String text, String style, String url) {
    this.text = text;
    this.style = style;
    this.url = url;
  }

  public static final class CallToActionResponseBuilder {
    private static final long INIT_BIT_TEXT = 0x1L;

    /**
     * Bit 0x1 stands for text not yet set; a null text is rejected by checkNotNull before the bit
     * is cleared, so the bit stays set.
     */
    private long initBits = 0x1L;

    private String text;
    private String style;
    private String url;

    private CallToActionResponseBuilder() {
    }

    public final CallToActionResponseBuilder setText(String text) {
      this.text = com.google.common.base.Preconditions.checkNotNull(text, "text");
      initBits &= ~INIT_BIT_TEXT;
      return this;
    }

    public final CallToActionResponseBuilder setStyle(String style) {
      this.style = style;
      return this;
    }

    public final CallToActionResponseBuilder setUrl(String url) {
      this.url = url;
      return this;
    }

    public CallToActionResponse build() {
      // An unset text yields IllegalStateException listing [text].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new CallToActionResponse(text, style, url);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
      return "Cannot build CallToActionResp, some of required attributes are not set " + attributes;
    }
  }
}
