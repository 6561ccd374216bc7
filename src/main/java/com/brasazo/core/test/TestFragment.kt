/*
 * A debug screen that shows the API URL stored in AppStorage and adds one button per test action
 * to the testButtons list. One button calls clearDashboard on the repo; the others navigate to
 * test screens.
 */
package com.brasazo.core.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.fragments.BaseFragment

/** The debug screen TestActivity hosts: the API it talks to, and buttons to the test screens. */
class TestFragment : BaseFragment() {
    lateinit var dashboardRepo: DashboardRepoV3
    lateinit var prefs: AppStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so dashboardRepo and prefs are set before
        // onCreateView reads them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_test, container, false)
        view.findViewById<TextView>(R.id.apiUrlText).text = prefs.getApiUrl()
        val list = view.findViewById<LinearLayout>(R.id.testButtons)
        // A local helper: each call appends a button labelled from a string resource, so the order
        // of the calls below is the order on screen.
        fun button(label: Int, onClick: () -> Unit) = list.addView(Button(requireContext()).apply {
            setText(label)
            setOnClickListener { onClick() }
        })
        // Runs straight from the click on the main thread, with no coroutine.
        button(R.string.test_clear_dashboard) { dashboardRepo.clearDashboard() }
        button(R.string.test_settings) { navigate(NavVector.TestSettings) }
        button(R.string.test_nav_vectors) { navigate(NavVector.VectorTest) }
        button(R.string.test_image_audit) { navigate(NavVector.ImageAudit()) }
        button(R.string.test_interface_inventory) { navigate(NavVector.InterfaceInventory) }
        button(R.string.test_mfa) { navigate(NavVector.MfaTest()) }
        button(R.string.test_transition_splash) { navigate(NavVector.TransitionV3SplashTest()) }
        return view
    }
}
