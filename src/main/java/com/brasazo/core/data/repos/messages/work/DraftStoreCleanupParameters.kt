package com.brasazo.core.data.repos.messages.work

/**
 * Values are stored in [map] under their property names.
 */
data class DraftStoreCleanupParameters(
    val map: MutableMap<String, Any?> = mutableMapOf(),
) {
    /**
     * Reading a property whose key was never put in map throws, even though the type is nullable.
     */
    var maxSubmittingAgeSec: Int? by map

    var maxCompleteAgeSec: Int? by map

    var maxFailedAgeSec: Int? by map

    var maxEditingAgeSec: Int? by map
}
