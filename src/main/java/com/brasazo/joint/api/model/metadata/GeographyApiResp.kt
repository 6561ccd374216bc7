/*
 * Holds a geography's abbreviation and name, both non-null strings read from JSON keys of the same
 * names.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.Serializable

@Serializable
data class GeographyApiResp(val abbreviation: String, val name: String)
