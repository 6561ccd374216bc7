package com.brasazo.joint.model.feature

import kotlinx.serialization.Serializable

/**
 * A feature switch stored by the feature repository: remote flags come from the user profile,
 * local ones from [com.brasazo.core.android.data.repos.features.LocalFeature]. [throttle] is the
 * share of members (percent) it is rolled out to; a flag that [prohibitsOverrides] keeps its
 * stored state when a remote update for its key arrives.
 */
@Serializable
data class FeatureFlag(
    val key: String,
    val enabled: Boolean = false,
    val throttle: Int = 100,
    val prohibitsOverrides: Boolean = false,
) {
    val isEnabled: Boolean get() = enabled
}
