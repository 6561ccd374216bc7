package com.brasazo.booking.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.ui.support.fragments.BaseFragment
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import availability.AvailabilityAdapter
import availability.PractitionerAvailabilityViewModel
import bundles.getPractitionerId
import bundles.putPractitionerId
import databinding.PractitionerAvailabilityRequestBinding
import dialogs.AlertDialogBuilder
import errors.PractitionerNotFoundException
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import phone.PhoneNumberFormatter
import phone.SessionInfo
import practitioners.CareAdvocate
import practitioners.SendResult
import resources.R
import screens.AffordanceType
import screens.ScreenSpec
import screens.launchAndFollow
import slots.TimeSlot
import toolbar.ToolbarSpecType
import tracking.BookingFlowAnalytics
import user.PhoneUpdateRequest
import views.autoResizeText
import views.fadeIn

class PractitionerAvailabilityRequestFragment : BaseFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var _binding: PractitionerAvailabilityRequestBinding? = null

    private lateinit var adapter: AvailabilityAdapter

    @Inject internal lateinit var viewModel: PractitionerAvailabilityViewModel
    @Inject internal lateinit var phoneNumberFormatter: PhoneNumberFormatter
    @Inject internal lateinit var bookingFlowAnalytics: BookingFlowAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the @Inject fields are already set if anything
        // the base class starts reads them.
        injector?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PractitionerAvailabilityRequestBinding.inflate(inflater, container, false)
        // Hidden until bindPractitioner fades it in, so the unbound layout is never shown.
        // Invisible rather than gone keeps its layout size.
        binding.practitionerAvailabilityRequestFragment.isInvisible = true
        setupRecycler()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyToolbarSpec(
            ScreenSpec(
                toolbarSpecType = ToolbarSpecType.GET_CARE,
                isBackPressable = true,
                hasElevation = false,
            )
        )
    }

    override fun applySpec(baseSpec: ScreenSpec) = baseSpec.copy(
        upAffordance = AffordanceType.UP_AFFORDANCE
    )

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen reloads the practitioner, rebinds
        // listeners and tracks another screen view.
        loadPractitionerData()
    }

    fun loadPractitionerData() {
        jobs.add(launchAndFollow {
            // A missing argument passes null to getPractitioner. No match throws
            // PractitionerNotFoundException with the same id.
            val practitioner = viewModel.getPractitioner(arguments?.getPractitionerId()) ?: throw PractitionerNotFoundException(arguments?.getPractitionerId())
            val session = viewModel.getUserPhoneNumber()

            bookingFlowAnalytics.trackScreenViewed(practitioner)
            bindPractitioner(practitioner, session)
        })
    }

    private fun setupRecycler() {
        // The list starts with a single empty TimeSlot row.
        adapter = AvailabilityAdapter(
            requireContext(),
            arrayListOf(TimeSlot())
        )

        // Any touch on the list clears phone focus, which saves the number through the focus
        // listener. Returning false lets scrolling and clicks still reach the rows.
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                clearPhoneFocus()
                return false
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // These collectors pause while the fragment is stopped, so the buttons are not touched in
        // the background.
        lifecycleScope.launchWhenStarted {
            adapter.onReset
                .collect { binding.resetButton.isEnabled = it }
        }

        lifecycleScope.launchWhenStarted {
            // Send is enabled only when the slots are valid and the phone is valid. combine emits
            // only after both flows have emitted once, so the button keeps its layout state until
            // then.
            adapter.onValidityChanged
                .combine(viewModel.isValidPhone) { a, b -> a && b }
                .collect { binding.sendButton.isEnabled = it }
        }
    }

    private fun bindPractitioner(practitioner: CareAdvocate, session: SessionInfo?) = with(binding) {

        nameText.text = getString(R.string.app_booking_provider_availability_title, practitioner.name)
        nameText.autoResizeText()
        phoneHint.text = session?.let {
            getString(R.string.app_booking_provider_availability_text, it.formattedUserPhoneNumber)
        } ?: getString(R.string.app_booking_provider_availability_text_no_number)

        // With no stored number, saving stays off and the phone field is shown until a valid
        // number is saved.
        if (session == null) {
            viewModel.setSavingEnabled(false)
            phoneLayout.isVisible = true
        }

        // The number is saved when the field loses focus, not on each keystroke.
        phoneInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) savePhoneNumber(phoneInput.text.toString())
        }

        loadDropdownOptions()
        resetButton.setOnClickListener { resetSelectionAndScroll() }
        sendButton.setOnClickListener { submitAvailabilityRequest(practitioner) }
        cancelButton.setOnClickListener { cancelRequest(practitioner) }

        practitionerAvailabilityRequestFragment.fadeIn()
    }

    private fun setupDropdown(options: List<String>, selected: String) {
        val adapter = ArrayAdapter(requireContext(), R.layout.dropdown_item, options)

        with(binding.dropdown) {
            setAdapter(adapter)
            setText(selected, false)
            setOnClickListener { showDropdown() }
            setOnItemClickListener { _, view, _, _ ->
                viewModel.setSelectedDropdown((view as TextView).text.toString())
            }
        }
    }

    private fun loadDropdownOptions() = lifecycleScope.launch {
        val options = viewModel.getDropdownOptions()
        val selected = viewModel.getSelectedDropdownOption()
        setupDropdown(options, selected)
    }

    private fun showDropdown() {
        clearPhoneFocus()
        binding.dropdown.showDropDown()
    }

    private fun clearPhoneFocus() {
        binding.phoneInput.clearFocus()
    }

    private fun resetSelectionAndScroll() {
        clearPhoneFocus()
        adapter.reset()
        // Posting waits for the layout pass after the reset, so the scroll uses the new content
        // height.
        binding.practitionerAvailabilityRequestFragment.post { scrollToAnchor() }
    }

    private fun scrollToAnchor() {
        // 130 is View.FOCUS_DOWN
        binding.practitionerAvailabilityRequestFragment.w(130)
    }

    private fun cancelRequest(practitioner: CareAdvocate) {
        trackBookingEvent(AnalyticsEventType.REQUEST_APPOINTMENT_CANCEL_TAP, practitioner)
        navigateUp()
    }

    private fun submitAvailabilityRequest(practitioner: CareAdvocate) {
        // Disabled to block double sends while the request runs. It is enabled again after the
        // dialog is shown, whether the send succeeded or not.
        binding.sendButton.isEnabled = false
        trackBookingEvent(AnalyticsEventType.REQUEST_APPOINTMENT_SEND_TAP, practitioner)

        lifecycleScope.launch {
            val result = viewModel.sendAvailabilityRequest(practitioner.id, adapter.getSelectedTimes())
            showSendResult(practitioner, result)
            binding.sendButton.isEnabled = true
        }
    }

    private fun beginPhoneSaveState() = with(binding) {
        // Re-enables saving and clears the old error. A failed save turns saving off again through
        // showPhoneError.
        viewModel.setSavingEnabled(true)
        phoneLayout.error = null
        phoneLayout.isErrorEnabled = false
    }

    private fun savePhoneNumber(phoneNumber: String) = lifecycleScope.launch {
        // A null result means the input could not be parsed, so no request is made.
        val normalizedNumber = phoneNumberFormatter.parse(phoneNumber)

        if (normalizedNumber == null) {
            showPhoneError(getString(R.string.invalid_phone_error_message))
            return@launch
        }

        beginPhoneSaveState()

        val request = PhoneUpdateRequest(
            userFields = mapOf("phoneNumber" to normalizedNumber)
        )
        try {
            viewModel.updateUser(request)
        } catch (e: Exception) {
            showPhoneError(getString(R.string.saving_phone_error_message))
        }
    }

    private fun showPhoneError(message: String) {
        viewModel.setSavingEnabled(false)
        binding.phoneLayout.error = message
    }

    private fun showSendResult(practitioner: CareAdvocate, result: SendResult) {
        // Only successful sends are tracked, but the dialog shows the result's title and message
        // either way.
        if (result.isSuccessful) {
            bookingFlowAnalytics.trackRequestSent(practitioner)
        }

        AlertDialogBuilder(
            requireContext(),
            R.layout.availability_request_dialog
        )
        .setText(R.id.dialog_title, result.title)
        .setText(R.id.dialog_message, result.message)
        .setButton(R.id.dialog_button) { dialog, _ ->
            dialog.dismiss()
        }
        .show()
    }

    private fun trackBookingEvent(type: AnalyticsEventType, practitioner: CareAdvocate) = publishEvent(AnalyticsEvent(type.eventName).apply {
        name = practitioner.name
        practitionerId = practitioner.trackingId
        // Joined with ", ", so ["A", "B"] becomes "A, B".
        specialties = practitioner.specialties.joinToString()
    })

    companion object {
        fun createArguments(practitionerId: PractitionerId): Bundle =
            Bundle().apply {
                putPractitionerId(practitionerId)
            }
    }
}
