/*
 * Serializable model of a dashboard response block carrying text and one call to action.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.Serializable

/**
 * Absent type decodes as "response"; title, body and cta must be present.
 */
@Serializable
data class ResponseApiResp(
  val type: String? = "response",
  val title: String,
  val body: String,
  val cta: CallToActionApiResp,
)
