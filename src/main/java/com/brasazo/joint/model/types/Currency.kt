package com.brasazo.joint.model.types

/**
 * Currency of a [Money] amount; the enum name is the ISO currency code the API sends.
 */
enum class Currency {
    USD;

    fun format(totalCents: Long): CharSequence = MoneyFormatter.format(totalCents)
}
