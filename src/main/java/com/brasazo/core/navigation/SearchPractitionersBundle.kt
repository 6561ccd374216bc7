package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment

/**
 * Practitioner search may carry extra query parameters, which are turned into
 * filter arguments here.
 */
private object SearchPractitionersBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  /**
   * Null arguments keep the given bundle; otherwise the built filter arguments replace it unless
   * null.
   */
  override fun invoke(arguments: Map<String, String>?, params: Bundle?) =
      if (arguments == null) params else DayTimePractitionerFilterFragment.createArguments(arguments) ?: params
}
