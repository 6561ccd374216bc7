/*
 * Holds a person's identity details for payments as a kotlinx serializable record, mapping
 * snake_case JSON keys such as first_name onto Kotlin properties.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import yv.IdNumber
import yv.IdNumberSerializer

/**
 * Only type, ssnLast4 and userIdNumber may be omitted, decoding to null; id_number is encoded
 * through IdNumberSerializer.
 */
@Serializable
public data class LegalEntity(
    @SerialName("first_name")
    val firstName: String,
    @SerialName("last_name")
    val lastName: String,
    val dob: EntityDate,
    val address: EntityAddress,
    val type: String? = null,
    @SerialName("ssn_last_4")
    val ssnLast4: String? = null,
    @SerialName("id_number")
    @Serializable(with = IdNumberSerializer::class)
    val userIdNumber: IdNumber? = null,
)
