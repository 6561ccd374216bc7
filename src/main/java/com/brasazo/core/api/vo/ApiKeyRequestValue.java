package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable email and password pair built only through ApiKeyRequestBuilder. Both fields are
 * non-null once built.
 */
public final class ApiKeyRequestValue implements ApiKeyRequest {
  private final String email;
  private final String password;

  /**
   * Creates a builder for {@link ApiKeyRequestValue ApiKeyRequestValue}.
   * <pre>
   * ApiKeyRequestValue.builder()
   *    .setEmail(String) // required {@link ApiKeyRequest#getEmail() email}
   *    .setPassword(String) // required {@link ApiKeyRequest#getPassword() password}
   *    .build();
   * </pre>
   * @return A new ApiKeyRequestValue builder
   */
  public static ApiKeyRequestBuilder builder() {
    return new ApiKeyRequestBuilder();
  }

  private boolean isEqualTo(ApiKeyRequestValue that) {
    return email.equals(that.email)
        && password.equals(that.password);
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof ApiKeyRequestValue
        && isEqualTo((ApiKeyRequestValue) o);
  }

  @Override
  public int hashCode() {
    // Same h * 33 + x chain as the other value types: (5381 * 33 + email hash) * 33 + password
    // hash, wrapping on int overflow.
    int h = 5381;
    h += (h << 5) + email.hashCode();
    h += (h << 5) + password.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ApiKeyRequest")
              .omitNullValues()
              .add("email", email)
              .add("password", password)
              .toString();
  }

  private ApiKeyRequestValue(String email, String password) {
    this.email = email;
    this.password = password;
  }

  /**
   * Builds instances of type {@link ApiKeyRequestValue ApiKeyRequestValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * instance.
   */
  public static final class ApiKeyRequestBuilder {
    /**
     * One bit per required attribute, so 0x3 means both are unset. Calling setEmail alone leaves
     * 0x2, and build() then reports "[password]".
     */
    private static final long INIT_BIT_EMAIL = 0x1L;
    private static final long INIT_BIT_PASSWORD = 0x2L;
    private long initBits = 0x3L;

    private String email;
    private String password;

    private ApiKeyRequestBuilder() {
    }

    /**
     * Initializes the value for the {@link ApiKeyRequest#getEmail() email} attribute.
     * @param email The value for email 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ApiKeyRequestBuilder setEmail(String email) {
      // A null email is rejected immediately. Calling again simply replaces the value.
      this.email = Preconditions.checkNotNull(email, "email");
      initBits &= ~INIT_BIT_EMAIL;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiKeyRequest#getPassword() password} attribute.
     * @param password The value for password 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ApiKeyRequestBuilder setPassword(String password) {
      this.password = Preconditions.checkNotNull(password, "password");
      initBits &= ~INIT_BIT_PASSWORD;
      return this;
    }

    /**
     * Builds a new {@link ApiKeyRequestValue ApiKeyRequestValue}.
     * @return An immutable instance of ApiKeyRequestValue
     * @throws IllegalStateException if any required attributes are missing
     */
    public ApiKeyRequestValue build() {
      // A remaining bit means a required setter was never called.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ApiKeyRequestValue(email, password);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_EMAIL) != 0) attributes.add("email");
      if ((initBits & INIT_BIT_PASSWORD) != 0) attributes.add("password");
      return "Cannot build ApiKeyRequest, some of required attributes are not set " + attributes;
    }
  }
}
