/*
 * Models a metadata response as a serializable data class, mapping its snake_case JSON keys onto
 * Kotlin properties, with nested content type lists and platform entries keyed by string.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with a null default may be absent from the JSON and then decode as null; every other
 * property must be present, or decoding throws a serialization exception.
 */
@Serializable
data class MetadataApiResp(
  @SerialName("tokbox_api_key")
  val tokboxApiKey: String,
  @SerialName("stripe_publishable_key")
  val stripePaymentsKey: String,
  @SerialName("stripe_publishable_key_reimbursements")
  val stripeReimbursementsKey: String? = null,
  @SerialName("client_events_tracking_url")
  val clientEventsTrackingUrl: String,
  @SerialName("messaging_member_character_limit")
  val messagingMemberCharacterLimit: Int,
  @SerialName("asset_content_length_limit")
  val assetContentLengthLimit: Long? = null,
  @SerialName("content_types")
  val contentTypes: List<ContentTypeApiResp>,
  @SerialName("platform_data")
  val platformData: Map<String, PlatformInfoApiResp>,
  @SerialName("ziggeo_account_id")
  val zigId: String? = null
)
