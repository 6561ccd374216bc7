package com.brasazo.joint.api.model.user

import com.brasazo.joint.api.model.wallet.WalletApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user as the API sends it (the member's own record or a practitioner's); only id is required.
 */
@Serializable
data class UserApiResp(
    val id: Long,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("middle_name") val middleName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    val email: String? = null,
    val bio: String? = null,
    val role: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("image_id") val imageId: Long? = null,
    val profiles: UserProfilesApiResp? = null,
    val organization: OrganizationApiResp? = null,
    @SerialName("patient_id") val patientId: String? = null,
    val wallet: WalletApiResp? = null,
    @SerialName("structured_programs") val structuredPrograms: List<StructuredProgramApiResp> = emptyList(),
    @SerialName("active_tracks") val activeTracks: List<ActiveTrackApiResp> = emptyList(),
    @SerialName("pending_agreements") val pendingAgreements: List<PendingAgreementApiResp>? = null,
    @SerialName("mfa_state") val mfaState: String? = null,
    @SerialName("sms_phone_number") val smsPhoneNumber: String? = null,
    @SerialName("parenting_jwt") val parentingJwt: String? = null,
    @SerialName("esp_id") val encodedId: String? = null,
    @SerialName("user_id_value") val userIdValue: Long? = null,
    @SerialName("has_available_tracks") val hasAvailableTracks: Boolean? = null,
    @SerialName("is_alegeus_enabled") val isAlegeusEnabled: Boolean? = null,
    val features: Map<String, Boolean> = emptyMap(),
)
