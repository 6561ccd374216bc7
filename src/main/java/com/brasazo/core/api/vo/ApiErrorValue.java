package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * No attribute is required. An untouched builder yields an error with code, message and field all
 * null, and all such instances are equal.
 */
public final class ApiErrorValue implements ApiError {
  private final String code;
  private final String message;
  private final String field;

  private ApiErrorValue(
      String code,
      String message,
      String field) {
    this.code = code;
    this.message = message;
    this.field = field;
  }

  /**
   * @return The value of the {@code code} attribute
   */
  @Override
  public String getCode() {
    return code;
  }

  /**
   * @return The value of the {@code message} attribute
   */
  @Override
  public String getMessage() {
    return message;
  }

  /**
   * @return The value of the {@code field} attribute
   */
  @Override
  public String getField() {
    return field;
  }

  /**
   * This instance is equal to all instances of {@code ApiErrorValue} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ApiErrorValue
        && equalTo((ApiErrorValue) another);
  }

  private boolean equalTo(ApiErrorValue another) {
    // All three fields are compared null-tolerantly. Two errors differing only in field are
    // unequal.
    return Objects.equal(code, another.code)
        && Objects.equal(message, another.message)
        && Objects.equal(field, another.field);
  }

  /**
   * Computes a hash code from attributes: {@code code}, {@code message}, {@code field}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step is h = h * 33 + field hash. With all three null the result is 5381 * 33^3 =
    // 193376997, which still fits in an int.
    int h = 5381;
    h += (h << 5) + Objects.hashCode(code);
    h += (h << 5) + Objects.hashCode(message);
    h += (h << 5) + Objects.hashCode(field);
    return h;
  }

  /**
   * Prints the immutable value {@code ApiError} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Null attributes are left out, so an all-null error prints as ApiError{}.
    return MoreObjects.toStringHelper("ApiError")
        .omitNullValues()
        .add("code", code)
        .add("message", message)
        .add("field", field)
        .toString();
  }

  /**
   * Creates a builder for {@code ApiErrorValue} instances.
   * @return A new builder
   */
  public static ApiErrorValue.Builder builder() {
    return new ApiErrorValue.Builder();
  }

  /**
   * Builds instances of type {@link ApiErrorValue ApiErrorValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String code;
    private String message;
    private String field;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link ApiError#getCode() code} attribute.
     * @param code The value for code (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setCode(String code) {
      this.code = code;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiError#getMessage() message} attribute.
     * @param message The value for message (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    /**
     * Initializes the value for the {@link ApiError#getField() field} attribute.
     * @param field The value for field (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder setField(String field) {
      this.field = field;
      return this;
    }

    /**
     * Builds a new {@link ApiErrorValue ApiErrorValue}.
     * @return An immutable instance of ApiError
     */
    public ApiErrorValue build() {
      // Nothing is validated. Repeated calls on an unchanged builder return distinct instances
      // that are equal.
      return new ApiErrorValue(code, message, field);
    }
  }
}
