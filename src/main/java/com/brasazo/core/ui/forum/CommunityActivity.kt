/*
 * Opens the community screen: the companion builds an Intent that carries an optional "subpath"
 * route variable, and onCreate passes that value to a new CommunityFragment placed in the content
 * frame.
 */
package com.brasazo.core.ui.forum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.utility.IntentStringExtraDelegate
import com.brasazo.utility.extensions.fragmentTransact

class CommunityActivity : FragmentHostActivity() {
  companion object : NavTarget {
    override fun intent(context: Context, routeVars: Map<String, String>?): Intent {
      return Intent(context, CommunityActivity::class.java).apply {
        // The extra is left out when routeVars is null or has no "subpath" key.
        routeVars?.get("subpath")?.let { putExtra("subpath", it) }
      }
    }

    val subPathKeys = listOf("subpath")

    private var Intent.subPath by IntentStringExtraDelegate("subpath")
  }

  override fun getEventName(): EventName =
    EventName.COMMUNITY

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, and replacing it again would discard its state.
    if (savedInstanceState == null) {
      val fragment = CommunityFragment.newInstance(intent.subPath)
      fragmentTransact {
        replace(R.id.contentsFrame, fragment)
      }
    }
  }
}
