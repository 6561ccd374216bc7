/*
 * Wraps one integer id in a serializable class of its own.
 */
package com.brasazo.api.video

import kotlinx.serialization.Serializable

@Serializable
data class OptionId(val id: Int)
