/*
 * Pairs an integer id with a text string in one serializable record.
 */
package com.brasazo.api.video

import kotlinx.serialization.Serializable

@Serializable
data class OptionResp(val id: Int, val text: String)
