package com.brasazo.core.api.vo

import com.brasazo.joint.utility.extensions.nullIfBlank

object ContentExtractor {
    /**
     * The subtitle of a [Labeled] as content, or null when it is blank.
     */
    fun decodeContent(labeled: Labeled): String? {
        // Both a missing subtitle and a blank one give null, so callers need one check.
        return labeled.subtitle?.nullIfBlank()
    }
}
