/*
 * Groups what a booking needs: the practitioner, user details, an optional product, payment status
 * and a date range.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ProductInfo
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.utility.LocalDateRange

/**
 * dateRange is private, but it still counts in equals and hashCode.
 */
data class BookingContext(
    val practitioner: Practitioner,
    val userDetails: UserPersonalDetails,
    val product: ProductInfo?,
    private val dateRange: LocalDateRange,
    val paymentStatus: PaymentStatus?,
)
