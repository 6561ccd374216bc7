package com.brasazo.joint.model

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.types.Money
import com.soywiz.klock.DateTime

/**
 * A bookable product of a practitioner: its price per appointment, how many members may join, and
 * the first time it can be booked, if known.
 */
data class ProductInfo(
    val productId: ProductId,
    val practitionerId: PractitionerId,
    val maxMemberCount: Int,
    val rate: Money,
    val availableSince: DateTime?,
)
