package com.brasazo.core.api.vo

import com.brasazo.joint.utility.extensions.nullIfBlank

/**
 * The subtitle of a [Labeled] as content, or null when it is blank.
 */
fun Labeled.content(): String? {
    // Both a missing subtitle and a blank one give null, so callers need one check.
    return subtitle?.nullIfBlank()
}
