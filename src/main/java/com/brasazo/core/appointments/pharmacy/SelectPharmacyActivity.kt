/*
 * Hosts the pharmacy navigation graph and passes the appointment id from the launching intent to
 * the details screen. onCreate adds the nav host only on a fresh start. When a
 * PharmacyDetailsFragment attaches, the intent's appointment id is written into its arguments.
 */
package com.brasazo.core.appointments.pharmacy

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.core.ui.support.fragments.NavGraphHostFragment
import com.brasazo.utility.extensions.fragmentTransact
import com.brasazo.utility.extensions.updateArguments
import unnamed.Logger
import unnamed.getAppointmentId
import unnamed.setAppointmentId

/**
 * Activity to select a pharmacy.
 */
class SelectPharmacyActivity : FragmentHostActivity(), NavGraphHostFragment.ChildFragmentListener {
    companion object {}

    /**
     * The safe cast skips every other child fragment, so only the details screen gets the
     * appointment id.
     */
    override fun onNavFragmentAttached(navFragment: Fragment) {
        (navFragment as? PharmacyDetailsFragment)?.updateArguments {
            it.setAppointmentId(intent.getAppointmentId())
        }
    }

    override fun getDecorationSpec(): ActivityDecorationSpec {
        return ActivityDecorationSpec(
            showLogo = false,
            showToolbarShadow = false,
            title = getString(R.string.title_pharmacy_info),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so dependencies are ready before any base setup.
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)

        // Skipped on restore, because the fragment manager brings back the existing host and its
        // navigation state.
        if (savedInstanceState == null) {
            // Host the pharmacy nav graph in the contents frame
            NavGraphHostFragment.create(R.navigation.pharmacy_nav_graph).let { finalHost ->
                fragmentTransact {
                    replace(R.id.contentsFrame, finalHost)
                    // As the primary navigation fragment, the host handles back presses within its
                    // graph.
                    setPrimaryNavigationFragment(finalHost)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.e("onDestroy")
    }
}
