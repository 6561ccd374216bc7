/*
 * Decides how a video appointment begins, before handing over to the session screen. The first
 * start of each view joins through the activity-scoped VideoViewModel, using the appointment ID,
 * role and rejoin flag from the arguments, or a default join when no ID is given. A successful
 * join shows the network warning dialog if there is one, then checks permissions. With permissions
 * granted it navigates to the session. Without them it shows the primer view, whose buttons either
 * continue or leave. A failed join or any decline finishes the activity and navigates home.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.video.VideoAppointment
import com.brasazo.core.navigation.NavVector
import com.brasazo.video.service.VideoPermissionsHandler
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.di.Injector
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.video.VideoViewModel
import androidx.lifecycle.lifecycleScope
import com.brasazo.android.member.R.bool as Bools
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.brasazo.android.member.databinding.VideoRootBinding
import timber.log.Timber
import com.brasazo.joint.model.user.UserRole

class VideoRootFragment : BaseFragment() {

    private val videoServicePermissionsHandler = VideoPermissionsHandler()

    /**
     * Scoped to the host activity, so other fragments of that activity using the same factory
     * share this instance. The !! throws if this is first read while the fragment is detached.
     */
    private val videoViewModel: VideoViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory()).get(VideoViewModel::class.java)
        }!!
    }

    // When set, the role passed in the arguments is ignored and the user is asked for one.
    private val alwaysAskUserRole by lazy {
        resources.getBoolean(Bools.always_ask_user_role)
    }

    private var _binding: VideoRootBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Guards onStart so join runs once per view, and is cleared in onDestroyView.
     */
    private var joinLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VideoRootBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        joinLaunched = false
    }

    override fun onStart() {
        super.onStart()

        // The join flow is launched only on the first start of each view: a stop and start keeps
        // the running one, and coming back to this screen (a new view) joins again.
        if (joinLaunched) return
        joinLaunched = true
        // lifecycleScope belongs to the fragment, not its view, and launchWhenStarted suspends the
        // block while the fragment is below STARTED.
        lifecycleScope.launchWhenStarted {
            var prepared = false

            // Role choice: with alwaysAskUserRole false and PRACTITIONER in the arguments,
            // PRACTITIONER is passed. With the flag true, or no role stored, takeUnless or the
            // missing role gives null and the dialog is shown. A missing rejoin flag counts as
            // false.
            arguments?.appointmentId?.let { appointmentId ->
                prepared = videoViewModel.join(
                    appointmentId,
                    arguments?.userRole?.takeUnless { alwaysAskUserRole } ?: askUserRole(),
                    arguments?.isRejoiningSession ?: false
                )
            } ?: run {
                // No appointment ID was passed, so join with the default parameters.
                prepared = videoViewModel.join()
            }

            // A false result from either join call ends the flow here without showing any dialog.
            if (prepared) {
                Timber.d("Current network type=${videoViewModel.networkInfo?.typeName}")
                // The warning dialog defers the permission check until the user taps continue.
                videoViewModel.warningMessage?.let { warning ->
                    showWifiWarning(warning)
                } ?: checkPermissionsAndProceed()
            } else {
                leaveWithFinish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.yesButton.setOnClickListener {
            trackEvent("and_videoAppt_permission_primer_yes_tap")

            // The session screen asks the system for the permissions.
            openPermissionPrimer()
        }

        binding.noButton.setOnClickListener {
            trackEvent("and_videoAppt_permission_primer_no_tap")

            // Declining the primer leaves the screen.
            leaveWithFinish()
        }
    }

    /**
     * Suspends until a dialog button resumes it with a role. Cancelling the dialog instead leaves
     * the screen without resuming, so join is not called.
     */
    private suspend fun askUserRole(): UserRole {
        return suspendCoroutine { cont ->
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Select role:")
                .setPositiveButton("Member") { dialog, _ ->
                    dialog.dismiss()
                    cont.resume(UserRole.MEMBER)
                }
                .setNegativeButton("Practitioner") { dialog, _ ->
                    dialog.dismiss()
                    cont.resume(UserRole.PRACTITIONER)
                }.setOnCancelListener {
                    activity?.finish()
                    navigate(NavVector.Home)
                }
                .show()
        }
    }

    private fun openPermissionPrimer() {
        // Used both by the primer's yes button and by checkPermissionsAndProceed when permissions
        // are already held.
        findNavController().navigate(Ids.action_video_root_to_session)
    }

    private fun showWifiWarning(warning: CharSequence) {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(Strings.wifi_warning_title)
            setMessage(warning)
            setPositiveButton(Strings.wifi_warning_continue) { dialog, _ ->
                checkPermissionsAndProceed()
                trackEvent("and_videoAppt_wifi_warning_cta")
                dialog.dismiss()
            }
            setNegativeButton(Strings.wifi_warning_cancel) { dialog, _ ->
                leaveWithFinish()
                trackEvent("and_videoAppt_wifi_cancel_cta")
                dialog.dismiss()
            }
            // Not cancellable, so the user must pick continue or cancel and the flow always moves
            // on.
            setCancelable(false)
            show()
            // Logged once the dialog is shown, separately from the button events.
            trackEvent("and_videoAppt_wifi_warning")
        }
    }

    /**
     * Permission state is read each time this runs, so continuing from the warning dialog sees the
     * current grants.
     */
    private fun checkPermissionsAndProceed() {
        if (videoServicePermissionsHandler.hasPermissions(requireContext())) {
            openPermissionPrimer()
        } else {
            // We don't have permission to start a video session.
            binding.primerView.visibility = View.VISIBLE
            trackEvent("and_videoAppt_permission_primer_view")
        }
    }

    /**
     * Each event carries the session ID from the view model, converted to Long, and is passed to
     * the trackEvent overload that takes EventAttributes.
     */
    private fun trackEvent(eventName: String) {
        val event = EventAttributes()
        event.setEventName(eventName)
        event.attributes["sessionId"] = videoViewModel.sessionId().toLong()
        trackEvent(event)
    }

    /**
     * When the fragment is detached, activity is null and only the navigation happens.
     */
    private fun leaveWithFinish() {
        activity?.finish()
        navigate(NavVector.Home)
    }

    companion object {
        private val appointmentIdConverter = ParcelableBundleDelegate<AppointmentId>()
        /**
         * Stores the role as its toString text and reads it back with valueOf. An unknown stored
         * name makes valueOf throw.
         */
        private val userRoleConverter = BundleEnumDelegate<UserRole>(
            null,
            { UserRole.valueOf(it) },
            { it.toString() }
        )
        private val rejoiningConverter = BooleanBundleDelegate()

        /**
         * Private extension properties, so the keys these delegates use stay inside this fragment
         * and createArgs.
         */
        private var Bundle.appointmentId: AppointmentId? by appointmentIdConverter
        private var Bundle.userRole: UserRole? by userRoleConverter
        private var Bundle.isRejoiningSession: Boolean? by rejoiningConverter

        /**
         * Only the appointment ID, role and rejoin flag are written to the bundle. It is meant to
         * be set as this fragment's arguments, which onStart reads back.
         */
        fun createArgs(appointmentId: AppointmentId?, userRole: UserRole?, appointmentStatus: VideoAppointment? = null, isRejoiningSession: Boolean? = null): Bundle {
            val bundle = Bundle()
            bundle.appointmentId = appointmentId
            bundle.userRole = userRole
            bundle.isRejoiningSession = isRejoiningSession
            return bundle
        }
    }
}
