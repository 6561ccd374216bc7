package com.brasazo.core.android.data.repos.features

/**
 * Features the app defines itself, with the defaults stored at start-up; [key] is the flag's key in
 * the feature repository.
 */
enum class LocalFeature(
    val key: String,
    private val enabled: Boolean,
    private val throttle: Int = 100,
    private val allowLocalOverride: Boolean = false,
) {
    LIBRARY_SEARCH("library_search", true),
    RECOMMENDED_BADGE("recommended_badge", true),
    SENTRY_ENABLED("sentry_enabled", false);

    fun feature(): String = key

    fun enabled(): Boolean = enabled

    fun throttle(): Int = throttle

    fun allowLocalOverride(): Boolean = allowLocalOverride
}
