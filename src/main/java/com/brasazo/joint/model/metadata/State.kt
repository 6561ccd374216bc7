package com.brasazo.joint.model.metadata

/**
 * A US state: its two-letter code (e.g. "NY") and its name.
 */
data class State(val code: String, val name: String) {
    val abbreviation: String get() = code
}
