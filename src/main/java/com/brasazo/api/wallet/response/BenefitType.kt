/*
 * Lists the benefit types; serialization matches each constant by its exact name.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable

@Serializable
enum class BenefitType {
    MAVEN_ACCESS,
    MAVEN_GREEN,
    MAVEN_GOLD,
    MARKETPLACE,
}
