/*
 * Holds two optional text settings, each null when missing from input.
 */
package com.brasazo.core.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DefaultConfig(
        val backend: String? = null,
        val description: String? = null
)
