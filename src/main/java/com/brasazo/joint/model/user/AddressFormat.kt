package com.brasazo.joint.model.user

import com.brasazo.joint.utility.extensions.appendSuffix
import com.brasazo.joint.utility.extensions.prependPrefix

public fun UserProfile.formatAddressLines(): String? =
    email.appendSuffix(phoneNumber.prependPrefix(""))

public fun UserProfile.formatCityStateZip(): String? =
    lastName.appendSuffix(
        state.prependPrefix("").appendSuffix(firstName.prependPrefix(""))
    )
