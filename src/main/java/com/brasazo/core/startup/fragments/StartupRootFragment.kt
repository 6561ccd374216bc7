/*
 * Shows a placeholder screen whose title text is filled in but hidden, and asks the
 * activity-scoped startup view model to start the flow, passing this fragment, once on attach and
 * again on each tap of the root view. The companion object is this screen's startup gate and
 * answers false for every context.
 */
package com.brasazo.core.startup.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.android.member.R.id as ViewIds

/**
 * [StartupRootFragment] is a placeholder screen that starts the startup flow when attached
 * and again when tapped.
 */
class StartupRootFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so fragments of that activity share one instance; the !! throws
     * if this is first read while no activity is attached.
     */
    private val startupViewModel: StartupViewModel by lazy {
        activity?.let { activity ->
            ViewModelProvider(
                activity,
                Injector.uiInjector(activity).viewModelFactory()
            ).get(StartupViewModel::class.java)
        }!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The lazy view model is first read here, after super.onAttach, when the activity is
        // already available.
        startupViewModel.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_startup_root, container, false).apply {
            findViewById<TextView>(ViewIds.startupTitle)?.apply {
                text = title
                setVisibleOrGone(false)
            }
            setOnClickListener { startupViewModel.start(this@StartupRootFragment) }
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object : StartupGate {
        val title = "Startup Root"
        override fun shouldProceed(startupContext: StartupContext) = false
    }
}
