/*
 * Holds a person's identity details for payments (names, birth date, address, and optional type,
 * last four SSN digits and tax ID) as a kotlinx-serialization data class.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.model.types.TaxIdNumber
import com.brasazo.joint.model.types.TaxIdNumberSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LegalEntity(
    @SerialName("first_name")
    val firstName: String,
    @SerialName("last_name")
    val lastName: String,
    val dob: EntityDate,
    val address: EntityAddress,
    val type: String? = null,
    @SerialName("ssn_last_4")
    val ssnLast4: String? = null,
    @Serializable(with = TaxIdNumberSerializer::class)
    @SerialName("id_number")
    val userIdNumber: TaxIdNumber? = null,
)
