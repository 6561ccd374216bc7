/*
 * Builds display strings from a UserProfile's address fields by chaining the appendSuffix and
 * prependPrefix extensions.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.utility.extensions.appendSuffix
import com.brasazo.joint.utility.extensions.prependPrefix

public fun UserProfile.formatAddressLines(): String? =
    address1.appendSuffix(address2.prependPrefix(""))

/**
 * Nests the state and postal code call inside the city call, so both follow the city.
 */
public fun UserProfile.formatCityStateZip(): String? =
    city.appendSuffix(
        state.prependPrefix("").appendSuffix(postalCode.prependPrefix(""))
    )
