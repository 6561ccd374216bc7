/*
 * Groups nullable pharmacy details and a nullable pharmacy id with an enabled flag.
 */
package com.brasazo.joint.model.appointment

import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.user.PharmacyInfo

data class PrescriptionInfo(
    val pharmacyInfo: PharmacyInfo?,
    val pharmacyId: PharmacyId?,
    val enabled: Boolean,
)
