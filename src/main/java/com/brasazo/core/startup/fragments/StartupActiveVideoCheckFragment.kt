/*
 * A start-up step with no interaction. Once the view exists, it reloads the video appointment
 * stored as active from the server. It clears the stored entry if the appointment is missing or
 * either side has ended it. It then moves the chain on, whether or not anything was cleared. The
 * companion gate asks for this step only when there is a user summary and a stored active
 * appointment.
 */
package com.brasazo.core.startup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import javax.inject.Inject

/**
 * Runs when a video appointment was still marked active at the last exit: asks the server about
 * it and forgets it once it has ended or is gone, so that only a live call is rejoined.
 */
class StartupActiveVideoCheckFragment : BaseFragment() {

    @Inject
    lateinit var appointmentRepo: AppointmentRepo

    @Inject
    lateinit var preferences: AppStorage

    private val startupViewModel: StartupViewModel by lazy {
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())[StartupViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
        baseSpec.copy(showToolbar = false, toolBarNavState = ToolBarNavState.NONE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_startup_root, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchWithDefaultErrorOverlay {
            // Read again here rather than relying on the gate, so a null entry just goes straight
            // to proceed.
            preferences.activeVideoAppointment?.let { active ->
                val appointment = appointmentRepo.getAppointment(active.appointmentId, forceReload = true)
                // Any end time counts. For example, memberEnded set with practitionerEnded null
                // still clears the entry; only an appointment with neither set keeps it.
                if (appointment == null || appointment.memberEnded != null || appointment.practitionerEnded != null) {
                    preferences.activeVideoAppointment = null
                }
            }
            // Inside the overlay block, so if getAppointment throws this is not reached and the
            // member sees the error overlay instead.
            startupViewModel.proceed(this@StartupActiveVideoCheckFragment)
        }
    }

    companion object : StartupGate {
        override fun shouldProceed(startupContext: StartupContext) =
            startupContext.userSummary != null && startupContext.preferences.activeVideoAppointment != null
    }
}
