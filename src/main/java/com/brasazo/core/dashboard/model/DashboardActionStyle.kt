package com.brasazo.core.dashboard.model

/** Button style of a card's call to action, as the API names it in `cta.style`. */
enum class DashboardActionStyle {
    PRIMARY, SECONDARY;

    companion object {
        /** The style named by [value] (case ignored), or null for a missing or unknown name. */
        fun fromString(value: String?): DashboardActionStyle? =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
