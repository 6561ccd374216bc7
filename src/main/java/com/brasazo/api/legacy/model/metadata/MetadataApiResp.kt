/*
 * Models the metadata JSON response decoded with kotlinx.serialization, mapping its snake_case
 * keys onto Kotlin properties; platform data is a string-keyed map of nested platform records.
 */
package com.brasazo.api.legacy.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default must appear in the JSON or decoding fails; the nullable ones become
 * null when absent.
 */
@Serializable
data class MetadataApiResp(
    @SerialName("tokbox_api_key")
    val tokboxApiKey: String,
    @SerialName("stripe_publishable_key")
    val stripePaymentsKey: String,
    @SerialName("sp_events_tracking_url")
    val spEventsTrackingUrl: String? = null,
    @SerialName("messaging_member_character_limit")
    val messagingMemberCharacterLimit: Int,
    @SerialName("asset_content_length_limit")
    val assetContentLengthLimit: Long? = null,
    @SerialName("content_types")
    val contentTypes: List<ContentTypeApiResp>,
    @SerialName("platform_data")
    val platformData: Map<String, PlatformInfoApiResp>,
    @SerialName("launchdarkly_mobile_key")
    val launchDarklyMobileKey: String? = null
)
