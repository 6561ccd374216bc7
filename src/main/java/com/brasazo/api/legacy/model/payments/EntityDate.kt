/*
 * Serializable date whose month, day and year all use the PharmacyId type.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.Serializable
import mt.PharmacyId

@Serializable data class EntityDate(val month: PharmacyId, val day : PharmacyId, val year: PharmacyId)
