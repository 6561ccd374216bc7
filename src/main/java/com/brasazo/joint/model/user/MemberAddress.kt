/*
 * Member postal address that fills UserProfile's address fields and adds a country.
 */
package com.brasazo.joint.model.user

public data class MemberAddress(
    public override val address1: String,
    public override val address2: String,
    public override val city: String,
    public override val state: String,
    public override val postalCode: String,
    public val country: String,
) : UserProfile {

    /**
     * True only when address1 and city are both blank; the other fields are ignored.
     */
    public fun isAddressBlank(): Boolean = address1.isBlank() && city.isBlank()
}
