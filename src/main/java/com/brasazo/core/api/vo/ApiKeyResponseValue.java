package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


/**
 * Immutable API key response. Once built, apiKey is non-null and id holds whatever long was set.
 */
public final class ApiKeyResponseValue implements ApiKeyResponse {
  private final String apiKey;
  private final long id;

  /**
   * Creates a builder for {@link ApiKeyResponseValue ApiKeyResponseValue}.
   * <pre>
   * ApiKeyResponseValue.builder()
   *    .setApiKey(String) // required {@link ApiKeyResponse#getApiKey() apiKey}
   *    .setId(long) // required {@link ApiKeyResponse#getId() id}
   *    .build();
   * </pre>
   * @return A new ApiKeyResponseValue builder
   */
  public static ApiKeyResponseBuilder builder() {
    return new ApiKeyResponseBuilder();
  }

  private boolean isEqualTo(ApiKeyResponseValue that) {
    return apiKey.equals(that.apiKey)
        && id == that.id;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String getApiKey() {
    return apiKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof ApiKeyResponseValue
        && isEqualTo((ApiKeyResponseValue) o);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + apiKey.hashCode();
    // The long id passes through Long.hashCode before joining the h * 33 + x chain. equals
    // compares ids with ==.
    h += (h << 5) + Long.hashCode(id);
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ApiKeyResponse")
              .omitNullValues()
              .add("apiKey", apiKey)
              .add("id", id)
              .toString();
  }

  private ApiKeyResponseValue(String apiKey, long id) {
    this.apiKey = apiKey;
    this.id = id;
  }

  /**
   * Builds instances of type {@link ApiKeyResponseValue ApiKeyResponseValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class ApiKeyResponseBuilder {
    private static final long INIT_BIT_API_KEY = 0x1L;
    private static final long INIT_BIT_ID = 0x2L;
    /**
     * 0x3 marks apiKey (0x1) and id (0x2) as unset. setId(0) still clears its bit, because
     * presence is tracked here and not by the value.
     */
    private long initBits = 0x3L;

    private String apiKey;
    private long id;

    private ApiKeyResponseBuilder() {
    }

    /**
     * Initializes the value for the {@link ApiKeyResponse#getApiKey() apiKey} attribute.
     * @param apiKey The value for apiKey 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ApiKeyResponseBuilder setApiKey(String apiKey) {
      // A null key fails here with NullPointerException.
      this.apiKey = Preconditions.checkNotNull(apiKey, "apiKey");
      initBits &= ~INIT_BIT_API_KEY;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiKeyResponse#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ApiKeyResponseBuilder setId(long id) {
      this.id = id;
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Builds a new {@link ApiKeyResponseValue ApiKeyResponseValue}.
     * @return An immutable instance of ApiKeyResponseValue
     * @throws IllegalStateException if any required attributes are missing
     */
    public ApiKeyResponseValue build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ApiKeyResponseValue(apiKey, id);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      // For example, calling only setApiKey leaves 0x2, which gives "[id]".
      if ((initBits & INIT_BIT_API_KEY) != 0) attributes.add("apiKey");
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build ApiKeyResponse, some of required attributes are not set " + attributes;
    }
  }
}
