/*
 * Shows a form for asking a practitioner for appointment availability. On start it loads the
 * practitioner and the member's phone number, binds them into the layout, and wires the time-slot
 * list, dropdown and buttons. The view model holds phone validity, saving state and the dropdown
 * selection. The AvailabilityAdapter holds the chosen time slots and emits flows that enable the
 * reset and send buttons. The phone number is parsed and saved when its field loses focus, and
 * touching the list or opening the dropdown clears that focus so a save runs first.
 */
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
import androidx.core.widget.TextViewCompat
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.PractitionerAvailabilityRequestBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.data.model.errors.PractitionerNotFoundException
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLibImpl
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.utility.extensions.fadeIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.practitionerId

class PractitionerAvailabilityRequestFragment : BaseFragment() {

    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, while
     * _binding is null.
     */
    private val binding get() = _binding!!
    private var _binding: PractitionerAvailabilityRequestBinding? = null

    /**
     * Created in setupRecycler during onCreateView, then read by reset and submit.
     */
    private lateinit var adapter: AvailabilityAdapter

    /**
     * Set by uiInjector in onCreate, so the lazy view model must not be touched before then.
     */
    lateinit var bookingRepo: BookingRepo
    lateinit var practitionerRepo: PractitionerRepo
    lateinit var userRepo: UserRepo

    /**
     * Lazy because requireActivity throws until the fragment is attached.
     */
    private val phoneNumberFormatter by lazy { PhoneNumberFormatterLibImpl(requireActivity().application) }

    private val viewModel by lazy {
        PractitionerAvailabilityViewModel(requireActivity().application, bookingRepo, practitionerRepo, userRepo, phoneNumberFormatter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the repos are assigned before any later
        // callback reaches the view model.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PractitionerAvailabilityRequestBinding.inflate(inflater, container, false)
        // Invisible rather than gone, so the layout keeps its space until bindPractitioner fades
        // it in once the data has arrived.
        binding.practitionerAvailabilityRequestFragment.isInvisible = true
        setupRecycler()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
        bottomTabFunction = BottomTabFunction.FIND_CARE,
        showToolbar = true,
        showToolbarShadow = false,
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen reloads the data, rebinds the listeners
        // and logs the view event again.
        loadPractitionerData()
    }

    fun loadPractitionerData() {
        launchWithDefaultErrorOverlay {
            // A null practitioner, including one looked up with a missing argument id, becomes an
            // exception inside the launchWithDefaultErrorOverlay block instead of an empty screen.
            val practitioner = viewModel.getPractitioner(arguments?.practitionerId) ?: throw PractitionerNotFoundException(arguments?.practitionerId)
            val phoneNumber = viewModel.getUserPhoneNumber()

            trackBookingEvent("and_requestAppointment_view", practitioner)
            bindPractitioner(practitioner, phoneNumber)
        }
    }

    private fun setupRecycler() {
        adapter = AvailabilityAdapter(
            requireContext(),
            arrayListOf(TimeSlot())
        )

        // Returning false watches each touch without consuming it; clearing focus fires the phone
        // field's blur save.
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                clearPhoneFocus()
                return false
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // launchWhenStarted pauses collection while stopped, and the view lifecycle scope ends it
        // with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            adapter.onReset
                .collect { binding.resetButton.isEnabled = it }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // combine emits only after both flows have emitted. From then on, valid slots with an
            // invalid phone give false, so send stays disabled until both are true.
            adapter.onValidityChanged
                .combine(viewModel.isValidPhone) { a, b -> a && b }
                .collect { binding.sendButton.isEnabled = it }
        }
    }

    private fun bindPractitioner(practitioner: Practitioner, phoneNumber: CharSequence?) = with(binding) {

        nameText.text = getString(R.string.app_booking_provider_availability_title, practitioner.name)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(nameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // With a number, the hint embeds it; with null, the no-number text is shown instead.
        phoneHint.text = phoneNumber?.let {
            getString(R.string.app_booking_provider_availability_text, it)
        } ?: getString(R.string.app_booking_provider_availability_text_no_number)

        // When no number is saved, saving is disabled and the phone entry is shown so the member
        // can type one.
        if (phoneNumber == null) {
            viewModel.setSavingEnabled(false)
            phoneLayout.isVisible = true
        }

        // Saves on blur rather than on every keystroke.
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
            // Passing false stops the preset text from filtering the options list.
            setText(selected, false)
            setOnClickListener { showDropdown() }
            // Stores the tapped item's displayed text as the selection in the view model.
            setOnItemClickListener { _, view, _, _ ->
                viewModel.setSelectedDropdown((view as TextView).text.toString())
            }
        }
    }

    private fun loadDropdownOptions() = lifecycleScope.launch {
        // Options are fetched first, then the current selection, and only then is the dropdown
        // built.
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
        // post delays the scroll until after the reset, so fullScroll reaches the new bottom of
        // the content.
        binding.practitionerAvailabilityRequestFragment.post { scrollToAnchor() }
    }

    private fun scrollToAnchor() {
        binding.practitionerAvailabilityRequestFragment.fullScroll(View.FOCUS_DOWN)
    }

    private fun cancelRequest(practitioner: Practitioner) {
        trackBookingEvent("and_requestAppointment_cancel_tap", practitioner)
        onBackPressed()
    }

    private fun submitAvailabilityRequest(practitioner: Practitioner) {
        // Disabled while the request runs to block repeat taps. It is enabled again after the
        // dialog shows, whether the send succeeded or failed.
        binding.sendButton.isEnabled = false
        trackBookingEvent("and_requestAppointment_send_tap", practitioner)

        viewLifecycleOwner.lifecycleScope.launch {
            val result = viewModel.sendAvailabilityRequest(practitioner.practitionerId, adapter.getSelectedTimes())
            showSendResult(practitioner, result)
            binding.sendButton.isEnabled = true
        }
    }

    /**
     * Clears any earlier error and turns saving back on before a save is tried.
     */
    private fun beginPhoneSaveState() = with(binding) {
        viewModel.setSavingEnabled(true)
        phoneLayout.error = null
        phoneLayout.isErrorEnabled = false
    }

    private fun savePhoneNumber(phoneNumber: String) = lifecycleScope.launch {
        // A null result from parse means unparseable input, so the invalid-number error is shown
        // and no save is tried.
        val normalizedNumber = phoneNumberFormatter.parse(phoneNumber)

        if (normalizedNumber == null) {
            showPhoneError(getString(R.string.invalid_phone_error_message))
            return@launch
        }

        beginPhoneSaveState()

        // Any exception from the update shows the saving error, which also disables saving.
        try {
            viewModel.updatePhoneNumber(normalizedNumber)
        } catch (e: Exception) {
            showPhoneError(getString(R.string.saving_phone_error_message))
        }
    }

    private fun showPhoneError(message: String) {
        viewModel.setSavingEnabled(false)
        binding.phoneLayout.error = message
    }

    private fun showSendResult(practitioner: Practitioner, result: SendResult) {
        // Only a successful send logs the sent event, but the dialog shows for both outcomes with
        // the result's title and message.
        if (result.isSuccessful) {
            trackBookingEvent("and_requestAppointment_sent", practitioner)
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

    /**
     * Each event carries the practitioner's name, userId and specialties joined with
     * joinToString's default ", " separator.
     */
    private fun trackBookingEvent(eventName: String, practitioner: Practitioner) = trackEvent(EventAttributes(eventName).apply {
        setPractitionerName(practitioner.name)
        setPractitionerId(practitioner.userId)
        setSpecialtyName(practitioner.specialties.joinToString())
    })

    companion object {
        // Builds the arguments that loadPractitionerData later reads through the practitionerId
        // extension.
        fun createArguments(practitionerId: PractitionerId): Bundle =
            Bundle().apply {
                this.practitionerId = practitionerId
            }
    }
}
