/*
 * Pharmacy record with an id, store name, address and contact numbers.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.ids.PharmacyId

/**
 * Every field except id and storeName defaults to an empty string, so those two alone build an
 * instance.
 */
public data class PharmacyInfo(
    val id: PharmacyId,
    val storeName: String,
    override val address1: String = "",
    override val address2: String = "",
    override val city: String = "",
    override val state: String = "",
    override val postalCode: String = "",
    val country: String = "",
    val primaryPhone: String = "",
    val primaryPhoneType: String = "",
    val primaryFax: String = "",
) : UserProfile
