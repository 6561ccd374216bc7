package com.brasazo.joint.model.enums

/**
 * Get a [MavenModuleName] via the [fromApiValue] function, falling back to [GENERIC].
 * Accepts a null param.
 */
enum class MavenModuleName(val apiValue: String) {
    /**
     * apiValue strings do not always match the constant names, e.g. "partner_newparent" and
     * "pregnancyloss"; changing one breaks lookup of that value.
     */
    GENERIC("generic"),
    PREGNANCY("pregnancy"),
    PARTNER_PREGNANT("partner_pregnant"),
    PARTNER_NEW_PARENT("partner_newparent"),
    ADOPTION("adoption"),
    PREGNANCY_LOSS("pregnancyloss"),
    SURROGACY("surrogacy"),
    EGG_FREEZING("egg_freezing"),
    POSTPARTUM("postpartum"),
    FERTILITY("fertility");

    companion object {
        /**
         * Matching is exact and case-sensitive. Null or unknown input yields GENERIC, so this
         * never returns null.
         */
        fun fromApiValue(value: String?) = values()
            .find { it.apiValue == value }
            ?: GENERIC
    }
}
