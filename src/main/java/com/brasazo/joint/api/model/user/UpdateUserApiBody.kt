package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Changes to a user's account; only the fields that are set are sent.
 */
@Serializable
data class UpdateUserApiBody(
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("middle_name") val middleName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("image_id") val imageId: Long? = null,
    @SerialName("old_password") val oldPassword: String? = null,
    @SerialName("new_password") val newPassword: String? = null,
)
