/*
 * Builds GetCareFragment arguments from link parameters, falling back to params.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.find.GetCareFragment

private object PractitionerSearchBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  /**
   * A null map skips createArguments entirely, and a null result from it also yields params.
   */
  override fun invoke(arguments: Map<String, String>?, params: Bundle?) =
      if (arguments == null) params else GetCareFragment.createArguments(arguments) ?: params
}
