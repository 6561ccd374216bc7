/*
 * Immutable transition value pairing a description string with a map of subject properties, built
 * through its nested builder. Neither attribute is required; the map stays null unless a put
 * method was called, and the interface reads the description as getType and the subject as
 * getProperties.
 */
package com.brasazo.core.api.vo;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class ProgramTransitionResponse implements ProgramTransition {
  private final String description;

  private final ImmutableMap<String, Object> subject;

  private static boolean isEqualTo(ProgramTransitionResponse instance, Object another) {
    return instance == another || (another instanceof ProgramTransitionResponse && isEqualTo(instance, (ProgramTransitionResponse) another));
  }

  /**
   * Both fields may be null, so both go through Objects.equal; a null subject and an empty one are
   * unequal.
   */
  private static boolean isEqualTo(ProgramTransitionResponse a, ProgramTransitionResponse b) {
      return com.google.common.base.Objects.equal(a.description, b.description)
        && com.google.common.base.Objects.equal(a.subject, b.subject);
  }

  public static ProgramTransitionResponseBuilder newBuilder() {
    return new ProgramTransitionResponseBuilder();
  }

  @Override
  public String getType() {
    return description;
  }

  @Override
  public ImmutableMap<String, Object> getProperties() {
    return subject;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Folds description then subject, each step h * 33 plus the field's hash, with null counting
    // as 0.
    int h = 172192;
    h += 5381 + com.google.common.base.Objects.hashCode(description);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(subject);
    return h;
  }

  @Override
  public String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("ProgramTransitionResp");
    helper.omitNullValues();
    helper.add("description", description);
    helper.add("subject", subject);
    return helper.toString();
  }

  private ProgramTransitionResponse(String description, ImmutableMap<String, Object> subject) {
    this.description = description;
    this.subject = subject;
  }

  public static final class ProgramTransitionResponseBuilder {
    private String description;

    /**
     * Created on the first putSubject or putAllSubject call, even one with an empty map, which
     * turns a null subject into an empty one.
     */
    private ImmutableMap.Builder<String, Object> subject = null;

    private ProgramTransitionResponseBuilder() {
    }

    public final ProgramTransitionResponseBuilder setDescription(String description) {
      this.description = description;
      return this;
    }

    public final ProgramTransitionResponseBuilder putAllSubject(Map<String, ? extends Object> entries) {
      if (this.subject == null) this.subject = ImmutableMap.builder();
      this.subject.putAll(entries);
      return this;
    }

    /**
     * Guava's map builder rejects null keys or values with NullPointerException, and a key put
     * twice makes build() throw IllegalArgumentException.
     */
    public final ProgramTransitionResponseBuilder putSubject(String key, Object value) {
      if (this.subject == null) this.subject = ImmutableMap.builder();
      this.subject.put(key, value);
      return this;
    }

    /**
     * No required attributes, so this never fails for unset values.
     */
    public ProgramTransitionResponse build() {
      return new ProgramTransitionResponse(description, subject == null ? null : subject.build());
    }
  }
}
