package com.brasazo.joint.model.resources

/**
 * A kind of library content: the type key the API uses (e.g. "article") and the label shown for it.
 */
data class ResourceContentType(val type: String, val typeToDisplay: String)
