/*
 * Hosts the pharmacy-selection flow in a wrapped nav host fragment built from ADD_PHARMACY_GRAPH.
 * The host fragment is added only on first creation. When a PharmacyDetailsFragment attaches as a
 * child, it receives the arguments from this activity's launching intent. onDestroy only logs.
 */
package com.brasazo.feature.appointments.pharmacy

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brasazo.ui.support.fragments.BaseFragmentHostActivity
import com.brasazo.ui.support.fragments.WrappedNavHostFragment
import activityargs.ActivityArguments
import fragmentext.fragmentTransact
import fragmentext.updateArguments
import resources.FragmentConfigs
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import decor.DecorSpec
import decor.ToolbarAffordance
import timber.log.Timber

class SelectPharmacyActivity

  : WrappedNavHostFragment.FragmentAttachListener,
  BaseFragmentHostActivity() {

  override val decorSpec: DecorSpec
    get() = DecorSpec(
      showBottomNav = false,
      showElevation = false,
      toolbarTitle = getString(Strings.select_pharmacy_title),
      toolbarAffordance = ToolbarAffordance.UP_AFFORDANCE
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection comes before super.onCreate so injected members are ready before base-class
    // creation continues.
    appComponent.inject(this)
    super.onCreate(savedInstanceState)
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)

    // Add nav host fragment
    if (savedInstanceState == null) {
      val fragment = WrappedNavHostFragment.Factory.create(FragmentConfigs.ADD_PHARMACY_GRAPH)
      fragmentTransact {
        q(Ids.fragment_container, fragment)
        x(fragment)
      }
    }
  }

  override fun onChildFragmentAttached(fragment: Fragment) {
    // Only PharmacyDetailsFragment gets the intent's arguments; any other child fragment is left
    // as it is.
    if (fragment is PharmacyDetailsFragment) {
      updateArguments(fragment) {
        // The arguments are read from the intent again on each attach, so a recreated details
        // fragment receives the same values.
        val args = ActivityArguments.from(intent)
        ActivityArguments.put(this, args)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Timber.i("onDestroy")
  }
}
