/*
 * Reads the "group" slug from link parameters to build VerticalGroupDetailsFragment arguments.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.find.VerticalGroupDetailsFragment

private object VerticalGroupBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  override fun invoke(arguments: Map<String, String>?, params: Bundle?): Bundle? {
    val key = "group"
    return if (arguments == null) {
      params
    } else {
      val slug = arguments[key]
      // A missing group entry or a null createArguments result falls back to params; for example,
      // {group=x} calls createArguments("x").
      slug?.let { VerticalGroupDetailsFragment.createArguments(it) } ?: params
    }
  }
}
