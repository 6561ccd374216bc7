/*
 * Builds DayTimePractitionerFilterFragment arguments from a link's parameters; a null map, or a
 * null result from createArguments, returns params instead.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment

private object SearchPractitionersByTextBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  override fun invoke(arguments: Map<String, String>?, params: Bundle?) =
      if (arguments == null) params else DayTimePractitionerFilterFragment.createArguments(arguments) ?: params
}
