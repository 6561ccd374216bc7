/*
 * Serializable question carrying its id, text and OptionResp choices, with JSON keys matching the
 * property names.
 */
package com.brasazo.api.video

import kotlinx.serialization.Serializable

@Serializable
data class QuestionResp(
    val id: Int,
    val options: List<OptionResp>,
    val question: String
)
