package com.brasazo.core.appointments.pharmacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brasazo.core.legacy.utility.async.TypedResultSet
import com.brasazo.core.legacy.utility.async.hasError
import com.brasazo.core.legacy.utility.async.isLoading
import com.brasazo.core.legacy.utility.async.isSuccess
import com.brasazo.ui.support.BaseDecoratedActivity
import com.brasazo.ui.support.fragments.BaseFragment
import args.AppointmentIdHelper
import databinding.PharmacyDetailsBinding
import dates.DateUtils
import errors.LifecycleLaunchers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nav.ViewNavigation
import pharmacydata.PharmacyDetails
import pharmacydata.PharmacyInfo
import pharmacydata.ResultFormatter
import phone.PhoneNumberFormatter
import res.R
import text.TextFormat
import timber.log.Timber
import ui.ViewHelpers
import viewmodel.PharmacyDetailsViewModel
import viewmodel.PharmacyInfoRules

class PharmacyDetailsFragment : BaseFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var phoneNumberFormatter: PhoneNumberFormatter

    private var binding: PharmacyDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws, so
     * callers check view first.
     */
    private val b: PharmacyDetailsBinding get() = binding!!
    private lateinit var pharmacyViewModel: PharmacyDetailsViewModel

    /**************************************************************************/
    // displayResults
    /**************************************************************************/

    private fun displayResults(rs: TypedResultSet) {
        // Progress follows each emission before the error check, so an error also hides the
        // indicator.
        setProgressVisible(rs.isLoading())
        if (rs.hasError()) {
            LifecycleLaunchers.showError(this, rs.error)
        } else {
            // A strict result set must carry PharmacyInfo or this throws; a non-strict one without
            // it just skips this block.
            if (rs.isStrict && !rs.results.keys.contains(PharmacyInfo::class)) {
                throw IllegalArgumentException("invalid type for result set")
            }
            val pharmacy = rs.results[PharmacyInfo::class]?.value as? PharmacyInfo
            val v = view
            // Both pharmacy and a live view are needed, because the date formatting uses the
            // view's context.
            if (pharmacy != null && v != null) {
                // A missing or unparseable date leaves the field empty rather than showing stale
                // text.
                b.dateText.text = pharmacy.date?.let { dateValue ->
                    DateUtils.parseDate(dateValue.toIsoString())?.let { d ->
                        DateUtils.formatDate(d, v.context)
                    }
                } ?: ""
                b.addressText.text = TextFormat.join(
                    pharmacy.address?.let { ResultFormatter.firstLine(it) },
                    TextFormat.suffix(pharmacy.address?.let { ResultFormatter.secondLine(it) }, ".\n")
                )

                b.phoneText.text = pharmacy.phoneNumber?.let { phoneNumberFormatter.format(it) } ?: ""
            }
            if (rs.isStrict && !rs.results.keys.contains(PharmacyDetails::class)) {
                throw IllegalArgumentException("invalid type for result set")
            }
            val pharmacyDetails = rs.results[PharmacyDetails::class]?.value as? PharmacyDetails
            // The pickup text is written on every emission with a view, even when PharmacyDetails
            // is absent.
            if (view != null) {
                // existing pharmacy.
                if (pharmacyDetails != null) {
                    b.pharmacyNameText.text = pharmacyDetails.name
                    b.pharmacyAddressLine1.text = ResultFormatter.firstLine(pharmacyDetails)
                    b.pharmacyAddressLine2.text = ResultFormatter.secondLine(pharmacyDetails)
                    b.pickupInstructionsText.text = this@PharmacyDetailsFragment.getString(R.string.pharmacy_pickup_must_direct)

                } else {
                    b.pickupInstructionsText.text = this@PharmacyDetailsFragment.getString(R.string.pharmacy_pickup_no_details)
                }
            }
        }
    }

    /**************************************************************************/
    // lifecycle
    /**************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // shared view model
        val activity = this.activity
            ?: throw Exception("missing activity")
        // Scoped to the activity, so other fragments of the same activity get this same view model
        // instance.
        pharmacyViewModel = ViewModelProvider(activity, viewModelFactory).get(PharmacyDetailsViewModel::class.java)

        arguments?.let {
            // appointmentId
            AppointmentIdHelper.getAppointmentId(it)?.let { appointmentId ->
                pharmacyViewModel.setAppointmentId(appointmentId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PharmacyDetailsBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding once the view is gone; later reads through b would throw.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume")
        // Runs on every resume, so returning from directions or reschedule reloads the data.
        pharmacyViewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        stateHolder.add(launch {

            pharmacyViewModel.results.collect {
                displayResults(it)
            }

        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This local shadows the property, so the collector below keeps this view's binding and
        // never rereads the nullable field after onDestroyView clears it.
        val b = this.b

        ViewHelpers.applyStyle(b.noticeText)
        ViewHelpers.applyStyle(b.pickupInstructionsText)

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
        launch(Dispatchers.Main) {

            pharmacyViewModel.results.collect {
                // Submit is enabled only on a successful result whose PharmacyInfo passes
                // isComplete; loading and error states disable it.
                b.submitButton.isEnabled = if (it.isSuccess()) {
                    if (it.isStrict && !it.results.keys.contains(PharmacyInfo::class)) {
                        throw IllegalArgumentException("invalid type for result set")
                    }
                    val pharmacy = it.results[PharmacyInfo::class]?.value as? PharmacyInfo
                    pharmacy != null && PharmacyInfoRules.isComplete(pharmacy)
                } else {
                    false
                }

                // Every non-success emission with incomplete PharmacyInfo navigates to directions
                // again, not only the first.
                if (!it.isSuccess()) {
                    if (it.isStrict && !it.results.keys.contains(PharmacyInfo::class)) {
                        throw IllegalArgumentException("invalid type for result set")
                    }
                    val pharmacy = it.results[PharmacyInfo::class]?.value as? PharmacyInfo
                    if (pharmacy != null && !PharmacyInfoRules.isComplete(pharmacy)) {
                        ViewNavigation.findRouter(b.submitButton)?.navigate(R.id.action_pharmacy_directions)
                    }
                }
            }
        }

    }

    /**************************************************************************/
    // direction button
    /**************************************************************************/

    private fun onDirectionsClicked(view: View) {
        ViewNavigation.findRouter(view)?.navigate(R.id.action_pharmacy_directions)
    }

    /**************************************************************************/
    // reschedule button
    /**************************************************************************/

    private fun onRescheduleClicked(view: View) {
        ViewNavigation.findRouter(view)?.navigate(
            R.id.action_pharmacy_reschedule,
            Bundle().also {
                // The appointment id is taken from this fragment's arguments and may be null when
                // none was passed.
                AppointmentIdHelper.putAppointmentId(
                    it,
                    arguments?.let { args -> AppointmentIdHelper.getAppointmentId(args) }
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
                // The mask is inhibited and the screen popped only when submit returns true; false
                // keeps the user here.
                if (pharmacyViewModel.submit()) {
                    (activity as? BaseDecoratedActivity)?.inhibitMaskOnce()
                    onBackPressed()
                }
            } catch (e: Exception) {
                LifecycleLaunchers.showError(this@PharmacyDetailsFragment, e)
            }
        }
    }
}
