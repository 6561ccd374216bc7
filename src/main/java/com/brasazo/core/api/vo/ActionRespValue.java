package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Immutable ActionResp. No attribute is required, so type, id, channelId and cta can all be null.
 * specialtyIds and subject are null when nothing was ever added, and empty only when an add call
 * ran with no elements.
 */
public final class ActionRespValue implements ActionResp {
  private final String assessmentType;
  private final Long practitionerId;
  private final Long assessmentId;
  private final String type;
  private final String assessmentSlug;
  private final Long appointmentId;
  private final Long channelId;
  private final ImmutableList<Integer> specialtyIds;
  private final CallToAction cta;
  private final Long id;
  private final ImmutableMap<String, Object> subject;

  /**
   * Only the Builder calls this, and it freezes the list and map before passing them in.
   */
  private ActionRespValue(
      String assessmentType,
      Long practitionerId,
      Long assessmentId,
      String type,
      String assessmentSlug,
      Long appointmentId,
      Long channelId,
      ImmutableList<Integer> specialtyIds,
      CallToAction cta,
      Long id,
      ImmutableMap<String, Object> subject) {
    this.assessmentType = assessmentType;
    this.practitionerId = practitionerId;
    this.assessmentId = assessmentId;
    this.type = type;
    this.assessmentSlug = assessmentSlug;
    this.appointmentId = appointmentId;
    this.channelId = channelId;
    this.specialtyIds = specialtyIds;
    this.cta = cta;
    this.id = id;
    this.subject = subject;
  }

  /**
   * @return The value of the {@code assessmentType} attribute
   */
  @Override
  public String getAssessmentType() {
    return assessmentType;
  }

  /**
   * @return The value of the {@code practitionerId} attribute
   */
  @Override
  public Long getPractitionerId() {
    return practitionerId;
  }

  /**
   * @return The value of the {@code assessmentId} attribute
   */
  @Override
  public Long getAssessmentId() {
    return assessmentId;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public String getType() {
    return type;
  }

  /**
   * @return The value of the {@code assessmentSlug} attribute
   */
  @Override
  public String getAssessmentSlug() {
    return assessmentSlug;
  }

  /**
   * @return The value of the {@code appointmentId} attribute
   */
  @Override
  public Long getAppointmentId() {
    return appointmentId;
  }

  /**
   * @return The value of the {@code channelId} attribute
   */
  @Override
  public Long getChannelId() {
    return channelId;
  }

  /**
   * @return The value of the {@code specialtyIds} attribute
   */
  @Override
  public ImmutableList<Integer> getSpecialtyIds() {
    // Null, not an empty list, when no specialty id was ever added. The list keeps insertion order
    // and duplicates.
    return specialtyIds;
  }

  /**
   * @return The value of the {@code cta} attribute
   */
  @Override
  public CallToAction getCta() {
    return cta;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @Override
  public Long getId() {
    return id;
  }

  /**
   * @return The value of the {@code subject} attribute
   */
  @Override
  public ImmutableMap<String, Object> getSubject() {
    // Null when nothing was put. Otherwise the map keeps insertion order and holds no null keys or
    // values.
    return subject;
  }

  /**
   * This instance is equal to all instances of {@code ActionRespValue} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ActionRespValue
        && equalTo((ActionRespValue) another);
  }

  /**
   * Every attribute is compared null-tolerantly. A null specialtyIds and an empty one are not
   * equal, and list order matters.
   */
  private boolean equalTo(ActionRespValue another) {
    return Objects.equal(assessmentType, another.assessmentType)
        && Objects.equal(practitionerId, another.practitionerId)
        && Objects.equal(assessmentId, another.assessmentId)
        && Objects.equal(type, another.type)
        && Objects.equal(assessmentSlug, another.assessmentSlug)
        && Objects.equal(appointmentId, another.appointmentId)
        && Objects.equal(channelId, another.channelId)
        && Objects.equal(specialtyIds, another.specialtyIds)
        && Objects.equal(cta, another.cta)
        && Objects.equal(id, another.id)
        && Objects.equal(subject, another.subject);
  }

  /**
   * Computes a hash code from attributes: {@code assessmentType}, {@code practitionerId}, {@code assessmentId}, {@code type}, {@code assessmentSlug}, {@code appointmentId}, {@code channelId}, {@code specialtyIds}, {@code cta}, {@code id}, {@code subject}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step is h = h * 33 + field hash, starting at 5381; int overflow simply wraps. With a
    // null assessmentType the first step gives 5381 * 33 = 177573. Reordering these lines changes
    // every hash.
    int h = 5381;
    h += (h << 5) + Objects.hashCode(assessmentType);
    h += (h << 5) + Objects.hashCode(practitionerId);
    h += (h << 5) + Objects.hashCode(assessmentId);
    h += (h << 5) + Objects.hashCode(type);
    h += (h << 5) + Objects.hashCode(assessmentSlug);
    h += (h << 5) + Objects.hashCode(appointmentId);
    h += (h << 5) + Objects.hashCode(channelId);
    h += (h << 5) + Objects.hashCode(specialtyIds);
    h += (h << 5) + Objects.hashCode(cta);
    h += (h << 5) + Objects.hashCode(id);
    h += (h << 5) + Objects.hashCode(subject);
    return h;
  }

  /**
   * Prints the immutable value {@code ActionResp} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Unset attributes are left out of the text, so a null and an absent field print alike. The
    // label is the interface name.
    return MoreObjects.toStringHelper("ActionResp")
        .omitNullValues()
        .add("assessmentType", assessmentType)
        .add("practitionerId", practitionerId)
        .add("assessmentId", assessmentId)
        .add("type", type)
        .add("assessmentSlug", assessmentSlug)
        .add("appointmentId", appointmentId)
        .add("channelId", channelId)
        .add("specialtyIds", specialtyIds)
        .add("cta", cta)
        .add("id", id)
        .add("subject", subject)
        .toString();
  }

  /**
   * Creates a builder for {@code ActionRespValue} instances.
   * @return A new builder
   */
  public static ActionRespValue.Builder builder() {
    return new ActionRespValue.Builder();
  }

  /**
   * Builds instances of type {@link ActionRespValue ActionRespValue}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String assessmentType;
    private Long practitionerId;
    private Long assessmentId;
    private String type;
    private String assessmentSlug;
    private Long appointmentId;
    private Long channelId;
    /**
     * Stays null until the first add. That keeps "never added" (null in build()) apart from "added
     * nothing" (empty list).
     */
    private ImmutableList.Builder<Integer> specialtyIds = null;
    private CallToAction cta;
    private Long id;
    private ImmutableMap.Builder<String, Object> subject = null;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link ActionResp#getAssessmentType() assessmentType} attribute.
     * @param assessmentType The value for assessmentType (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder assessmentType(String assessmentType) {
      this.assessmentType = assessmentType;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getPractitionerId() practitionerId} attribute.
     * @param practitionerId The value for practitionerId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder practitionerId(Long practitionerId) {
      this.practitionerId = practitionerId;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getAssessmentId() assessmentId} attribute.
     * @param assessmentId The value for assessmentId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder assessmentId(Long assessmentId) {
      this.assessmentId = assessmentId;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(String type) {
      this.type = type;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getAssessmentSlug() assessmentSlug} attribute.
     * @param assessmentSlug The value for assessmentSlug (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder assessmentSlug(String assessmentSlug) {
      this.assessmentSlug = assessmentSlug;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getAppointmentId() appointmentId} attribute.
     * @param appointmentId The value for appointmentId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder appointmentId(Long appointmentId) {
      this.appointmentId = appointmentId;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getChannelId() channelId} attribute.
     * @param channelId The value for channelId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder channelId(Long channelId) {
      this.channelId = channelId;
      return this;
    }

    /**
     * Adds one element to {@link ActionResp#getSpecialtyIds() specialtyIds} list.
     * @param element A specialtyIds element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addSpecialtyId(int element) {
      // Created lazily so that build() yields null, not an empty list, when this is never called.
      if (specialtyIds == null) {
        specialtyIds = ImmutableList.builder();
      }
      // The int is autoboxed, so no null element can enter through this path.
      specialtyIds.add(element);
      return this;
    }

    /**
     * Adds elements to {@link ActionResp#getSpecialtyIds() specialtyIds} list.
     * @param elements The specialtyIds elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllSpecialtyIds(Iterable<Integer> elements) {
      // A null iterable fails here with NullPointerException. A null element inside it is rejected
      // by ImmutableList.Builder.
      Preconditions.checkNotNull(elements, "specialtyIds element");
      // Even an empty iterable creates the list builder, so build() then returns an empty list
      // instead of null.
      if (specialtyIds == null) {
        specialtyIds = ImmutableList.builder();
      }
      specialtyIds.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getCta() cta} attribute.
     * @param cta The value for cta 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cta(CallToAction cta) {
      this.cta = cta;
      return this;
    }

    /**
     * Initializes the value for the {@link ActionResp#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder id(Long id) {
      this.id = id;
      return this;
    }

    /**
     * Put one entry to the {@link ActionResp#getSubject() subject} map.
     * @param key The key in the subject map
     * @param value The associated value in the subject map
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder putSubject(String key, Object value) {
      // Created lazily so that build() yields null, not an empty map, when no entry is ever put.
      if (subject == null) {
        subject = ImmutableMap.builder();
      }
      // A repeated key is not rejected here. It makes build() throw IllegalArgumentException
      // instead.
      subject.put(key, value);
      return this;
    }

    /**
     * Puts all mappings from the specified map into the {@link ActionResp#getSubject() subject} map. Nulls are not permitted
     * @param entries The entries that will be added to the subject map
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder putAllSubject(Map<String, ? extends Object> entries) {
      if (subject == null) {
        subject = ImmutableMap.builder();
      }
      // An empty map still creates the map builder, so subject becomes an empty map rather than
      // null. Keys repeated across calls fail at build().
      subject.putAll(entries);
      return this;
    }

    /**
     * Builds a new {@link ActionRespValue ActionRespValue}.
     * @return An immutable instance of ActionResp
     */
    public ActionRespValue build() {
      // Nothing is validated: an untouched builder yields a value with every attribute null. Each
      // call freezes what was added so far, and later adds affect only later builds.
      return new ActionRespValue(
          assessmentType,
          practitionerId,
          assessmentId,
          type,
          assessmentSlug,
          appointmentId,
          channelId,
          specialtyIds == null ? null : specialtyIds.build(),
          cta,
          id,
          subject == null ? null : subject.build());
    }
  }
}
