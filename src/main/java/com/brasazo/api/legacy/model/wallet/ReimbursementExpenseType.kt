package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes a type of reimbursement and its form options
 * @field label A title that describes the type of reimbursement
 * @field formOptions A list of [ReimbursementFormOptions] of field options to display to the user
 * @field currencyCode The currency code associated with the type of reimbursement
 */
@Serializable
public data class ReimbursementExpenseType(
    public val label: String,
    @SerialName("form_options")
    public val formOptions: List<ReimbursementFormOptions>,
    @SerialName("currency_code")
    public val currencyCode: String? = null
)
