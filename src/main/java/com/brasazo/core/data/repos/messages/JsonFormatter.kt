/*
 * Holds one shared kotlinx.serialization Json instance that uses default settings.
 */
package com.brasazo.core.data.repos.messages

import kotlinx.serialization.json.Json

internal object JsonFormatter {
  val instance = Json { }
}
