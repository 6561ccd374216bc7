/*
 * Serializable holder for one optional selection string, null unless set.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class TransitionSplashApiBody(
    val selection: String? = null,
)
