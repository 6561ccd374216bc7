/*
 * Names one version of a terms document, with its display name and url.
 */
package com.brasazo.joint.model.user

public data class TermsId(
    val id: String,
    val version: Int,
    val displayName: String,
    val url: String,
)
