/*
 * Serializable record holding reviewers as a single string, which may be null.
 */
package com.brasazo.api.content.document

import kotlinx.serialization.Serializable

@Serializable
data class MedicallyReviewedResp(
    val reviewers: String?
)
