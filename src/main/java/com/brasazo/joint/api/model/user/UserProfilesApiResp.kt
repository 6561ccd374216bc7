/*
 * Carries optional member and practitioner profiles for serialization.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as null via the defaults.
 */
@Serializable
data class UserProfilesApiResp(
  val member: MemberProfileApiResp? = null,
  val practitioner: PractitionerProfileApiResp? = null,
)
