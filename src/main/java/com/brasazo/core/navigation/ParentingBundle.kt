package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.parenting.ParentingMainFragment

/**
 * Builds the parenting screen arguments from the link parameters, falling back to the
 * given bundle when none can be built.
 */
private object ParentingBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  /**
   * Null arguments go straight to createArguments, unlike the practitioner bundles, which check
   * first.
   */
  override fun invoke(arguments: Map<String, String>?, params: Bundle?) =
      ParentingMainFragment.bundleFromDeepLinkMap(arguments) ?: params
}
