/*
 * Two view kinds, serialized as the lowercase strings read and watch.
 */
package com.brasazo.api.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ResourceViewType {
  @SerialName("read") READ,
  @SerialName("watch") WATCH,
}
