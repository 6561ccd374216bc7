package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.Serializable

/**
 * An individual form option
 * @field name The option's name
 * @field label The option's label
 */
@Serializable
public data class ReimbursementFormOptions(
    public val name: String,
    public val label: String
)
