package com.brasazo.core.data.model.enums

/**
 * Content types the app treats specially; [value] is the type key the API uses.
 */
enum class KnownContentType(val value: String) {
    ARTICLE("article")
}
