/*
 * Shows a member's personal details and chosen pharmacy for one appointment, lets them open
 * directions or reschedule, and submits through a view model shared with the activity. onCreate
 * gets the shared PharmacyViewModel and hands it the appointment id from the arguments, and
 * onResume asks it to refresh. Two coroutines collect its results flow: the one started in onStart
 * fills the text fields, and the one started in onViewCreated sets the submit button's state and
 * may jump to directions. The binding only exists between onCreateView and onDestroyView.
 */
package com.brasazo.core.appointments.pharmacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.method.LinkMovementMethod
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.PharmacyDetailsBinding
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.formatAddressLines
import com.brasazo.joint.model.user.formatCityStateZip
import com.brasazo.utility.async.TypedResultSet
import com.brasazo.utility.async.isDirty
import com.brasazo.utility.async.isError
import com.brasazo.utility.async.isLoading
import com.brasazo.utility.time.formatAsMonthDayYear
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.getAppointmentId
import unnamed.setAppointmentId
import unnamed.toLocalDate

/**
 * The unqualified launch calls rely on this fragment being a CoroutineScope through BaseFragment.
 */
class PharmacyDetailsFragment : BaseFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var phoneNumberFormatter: PhoneNumberFormatterLib

    private var binding: PharmacyDetailsBinding? = null
    /**
     * Non-null view of binding; it throws if used before onCreateView or after onDestroyView sets
     * binding to null.
     */
    private val b: PharmacyDetailsBinding get() = binding!!
    private lateinit var pharmacyViewModel: PharmacyViewModel
    /**
     * Collector from onStart that fills the text fields; it is cancelled only when onStart runs
     * again.
     */
    private var displayJob: Job? = null
    /**
     * Collector tied to the current view; onViewCreated starts it and onDestroyView cancels it.
     */
    private var viewResultsJob: Job? = null

    /**************************************************************************/
    // displayResults
    /**************************************************************************/

    private fun displayResults(rs: TypedResultSet) {
        // The loading state follows every emission, error results included.
        setLoading(rs.isLoading())
        if (rs.isError()) {
            showDefaultApiErrorOverlay(rs.error)
        } else {
            // A strict result set must carry UserPersonalDetails or this throws; a non-strict one without
            // it just skips this block.
            if (rs.strict && !rs.resultMap.keys.contains(UserPersonalDetails::class)) {
                throw IllegalArgumentException("invalid type for result set")
            }
            // The safe cast gives null when the entry is missing or holds another type, so the
            // block below is skipped instead of failing.
            val userDetails = rs.resultMap[UserPersonalDetails::class]?.getData() as? UserPersonalDetails
            val v = view
            // Both userDetails and a live view are needed, because the date formatting uses the
            // view's context.
            if (userDetails != null && v != null) {
                // A missing birth date sets an empty string, which clears any earlier text.
                b.dateText.text = userDetails.birthDate?.let { dateValue ->
                    dateValue.toLocalDate().let { d ->
                        d.formatAsMonthDayYear(v.context)
                    }
                } ?: ""
                // listOfNotNull drops absent parts, so a member with no address gets an empty
                // string and one with an address gets the street text and the city/state/zip text
                // joined by a newline.
                b.addressText.text = listOfNotNull(
                    userDetails.address?.let { it.formatAddressLines() },
                    userDetails.address?.let { it.formatCityStateZip() }
                ).joinToString("\n")

                b.phoneText.text = userDetails.phoneNumber?.let { phoneNumberFormatter.format(it) } ?: ""
            }
            // The same strict check for PharmacyInfo runs only after the user fields have already
            // been written.
            if (rs.strict && !rs.resultMap.keys.contains(PharmacyInfo::class)) {
                throw IllegalArgumentException("invalid type for result set")
            }
            val pharmacyDetails = rs.resultMap[PharmacyInfo::class]?.getData() as? PharmacyInfo
            if (view != null) {
                // existing pharmacy.
                if (pharmacyDetails != null) {
                    b.pharmacyNameText.text = pharmacyDetails.storeName
                    b.pharmacyAddressLine1.text = pharmacyDetails.formatAddressLines()
                    b.pharmacyAddressLine2.text = pharmacyDetails.formatCityStateZip()
                    b.pickupInstructionsText.text = this@PharmacyDetailsFragment.getString(R.string.pharmacy_pickup_must_direct)

                } else {
                    // With no pharmacy, only the pickup instructions change; the name and address
                    // views keep whatever text they held.
                    b.pickupInstructionsText.text = this@PharmacyDetailsFragment.getString(R.string.pharmacy_pickup_no_details)
                }
            }
        }
    }

    /**************************************************************************/
    // lifecycle
    /**************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before viewModelFactory is read below.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // shared view model
        val activity = this.activity
            ?: throw Exception("missing activity")
        // Scoping to the activity gives every fragment in that activity the same view model
        // instance and state.
        pharmacyViewModel = ViewModelProvider(activity, viewModelFactory).get(PharmacyViewModel::class.java)

        // Without an appointment id argument, the view model keeps any id it already had.
        arguments?.let {
            // appointmentId
            it.getAppointmentId()?.let { appointmentId ->
                pharmacyViewModel.setAppointmentId(appointmentId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = PharmacyDetailsBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping this collector keeps it from writing to b after binding is cleared on the next
        // line.
        viewResultsJob?.cancel()
        viewResultsJob = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume")
        // Every resume reloads, so returning from directions or reschedule pushes fresh results to
        // both collectors.
        pharmacyViewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Cancelling first leaves at most one display collector after repeated starts.
        displayJob?.cancel()
        displayJob = (launch {

            pharmacyViewModel.results.collect {
                displayResults(it)
            }

        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The collector below captures this binding instance rather than reading the property each
        // time.
        val b = this.b

        // LinkMovementMethod makes the links inside these texts respond to taps.
        b.noticeText.movementMethod = LinkMovementMethod.getInstance()
        b.pickupInstructionsText.movementMethod = LinkMovementMethod.getInstance()

        // direction button.
        b.directionsButton.setOnClickListener {
            onDirectionsClicked(it)
        }

        // reschedule button.
        b.rescheduleButton.setOnClickListener {
            onRescheduleClicked(it)
        }

        // submit button.
        b.submitButton.setOnClickListener { onConfirmCancelClicked(it) }

        // bind to result set changes.
        viewResultsJob?.cancel()
        viewResultsJob = launch(Dispatchers.Main) {

            pharmacyViewModel.results.collect {
                // Submit is enabled only when the result set is dirty and the user details exist
                // and are complete; dirty with incomplete details, or not dirty at all, disables
                // it.
                b.submitButton.isEnabled = if (it.isDirty()) {
                    if (it.strict && !it.resultMap.keys.contains(UserPersonalDetails::class)) {
                        throw IllegalArgumentException("invalid type for result set")
                    }
                    val pharmacy = it.resultMap[UserPersonalDetails::class]?.getData() as? UserPersonalDetails
                    pharmacy != null && pharmacy.isComplete()
                } else {
                    false
                }

                // A clean result set whose user details are incomplete sends the member to the
                // directions screen automatically.
                if (!it.isDirty()) {
                    if (it.strict && !it.resultMap.keys.contains(UserPersonalDetails::class)) {
                        throw IllegalArgumentException("invalid type for result set")
                    }
                    val pharmacy = it.resultMap[UserPersonalDetails::class]?.getData() as? UserPersonalDetails
                    if (pharmacy != null && !pharmacy.isComplete()) {
                        // Navigation here goes through the submit button's NavController, since
                        // this code has no click view to use.
                        b.submitButton.findNavController().navigate(R.id.action_pharmacy_directions)
                    }
                }
            }
        }

    }

    /**************************************************************************/
    // direction button
    /**************************************************************************/

    private fun onDirectionsClicked(view: View) {
        // Uses the same action as the automatic redirect in the results collector.
        view.findNavController().navigate(R.id.action_pharmacy_directions)
    }

    /**************************************************************************/
    // reschedule button
    /**************************************************************************/

    private fun onRescheduleClicked(view: View) {
        view.findNavController().navigate(
            R.id.action_pharmacy_reschedule,
            Bundle().also {
                // Forwards this fragment's appointment id, which is null when there are no
                // arguments or no id in them.
                it.setAppointmentId(
                    arguments?.let { args -> args.getAppointmentId() }
                )
            }
        )
    }

    /**************************************************************************/
    // submit button
    /**************************************************************************/

    private fun onConfirmCancelClicked(view: View) {
        launch(Dispatchers.Main) {
            try {
                // A true result turns loading off and goes back; a false one leaves the screen as
                // it is, and any exception from submit shows the API error overlay.
                if (pharmacyViewModel.submit()) {
                    setLoading(false)
                    onBackPressed()
                }
            } catch (e: Exception) {
                showDefaultApiErrorOverlay(e)
            }
        }
    }
}
