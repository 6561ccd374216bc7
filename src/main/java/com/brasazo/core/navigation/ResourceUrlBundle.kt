/*
 * Turns a link's path parameter into ResourceViewFragment URL arguments, otherwise keeping params.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.resources.ResourceViewFragment

internal object ResourceUrlBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  override fun invoke(
    arguments: Map<String, String>?,
    params: Bundle?
  ): Bundle? {
    val itemUrl = arguments?.get("path")
    // With path "a/b" the URL is "/resources/content/a/b"; a missing map or path passes null to
    // createUrlArgs.
    val url = if (arguments == null || itemUrl == null) null else "/resources/content/$itemUrl"
    return ResourceViewFragment.createUrlArgs(url) ?: params
  }
}
