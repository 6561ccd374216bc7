package com.brasazo.core.startup.credentials

/**
 * A screen that knows whether the member has changed something not yet saved.
 */
interface DirtyCheckable {
    val isContentDirty: Boolean
}
