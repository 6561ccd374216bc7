/*
 * Getters for an action record: id, type, call to action, a free-form subject map, and related ids
 * for a channel, appointment, assessment, practitioner and specialties. SerializedName gives the
 * snake_case key for each multi-word getter.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public interface ActionResp {
  Long getId();

  String getType();

  @SerializedName("channel_id")
  Long getChannelId();

  CallToAction getCta();

  Map<String, Object> getSubject();

  @SerializedName("appointment_id")
  Long getAppointmentId();

  @SerializedName("assessment_type")
  String getAssessmentType();

  @SerializedName("assessment_id")
  Long getAssessmentId();

  @SerializedName("assessment_slug")
  String getAssessmentSlug();

  @SerializedName("practitioner_id")
  Long getPractitionerId();

  @SerializedName("specialty_ids")
  List<Integer> getSpecialtyIds();
}
