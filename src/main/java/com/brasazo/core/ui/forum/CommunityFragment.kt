/*
 * Shows the forum as a web page. newInstance stores an optional sub path in the arguments Bundle,
 * and onViewCreated reads it back, appends it to the site's forum URL and loads the result. The
 * decoration spec turns on the toolbar and title and marks the community bottom tab.
 */
package com.brasazo.core.ui.forum

import android.os.Bundle
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.utility.BundleStringDelegate
import unnamed.Logger2

class CommunityFragment : BaseWebViewFragment() {
  companion object {
    private var Bundle.subPath by BundleStringDelegate()

    fun newArguments(subPath: String?): Bundle {
      val bundle = Bundle()
      // A null sub path is not stored, so no key is written to the Bundle.
      if (subPath != null) {
        bundle.subPath = subPath
      }
      return bundle
    }

    fun newInstance(subPath: String?): CommunityFragment {
      return CommunityFragment().apply {
        arguments = newArguments(subPath)
      }
    }
  }

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
    return baseSpec.copy(
      bottomTabFunction = BottomTabFunction.COMMUNITY,
      showTitle = true,
      showToolbar = true,
      title = getString(R.string.title_forum),
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    webViewContainer?.expectAppReadyNotice = true

    val subPath = arguments?.subPath
    Logger2.e("Community, subPath=%s", subPath)
    // For example, a sub path of "topics/5" yields the base forum URL followed by "/topics/5", and
    // a null sub path appends nothing.
    loadUrl(
      "${preferenceStorage.urlSpec.getSiteUrlWithPathSid(view.context, R.string.maven_forums_path)}${subPath?.let { "/$it" }.orEmpty()}"
    )
  }
}
