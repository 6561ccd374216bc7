/*
 * Lets the user edit birth date, phone, street address, city, state and postal code, loaded from
 * and saved through an activity-scoped PharmacyViewModel. Each value from the view model's results
 * goes to displayResults, which fills the fields and then calls bindFormValues. That method
 * combines six field watchers into one UserDetailsUpdate and a flag pushed into
 * submitEnabledSubject. The subject enables the submit button and the back-press callback, and
 * confirmExit reads it to decide whether back or up shows a dialog. Submitting sends
 * selectedValues to the view model and pops the back stack only on success.
 */
package com.brasazo.core.appointments.pharmacy

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.FragmentPharmacyUserDetailsEditBinding
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay as showError
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.UserDetailsUpdate
import com.brasazo.joint.model.user.UserPersonalDetails as UserDetails
import com.brasazo.utility.async.TypedResultSet
import com.brasazo.utility.async.isError
import com.brasazo.utility.async.isLoading
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.input.ValidatedValue
import com.brasazo.utility.input.aggregateValidatedValue
import com.brasazo.utility.input.highlightText
import com.brasazo.utility.input.labeledPair
import com.brasazo.utility.input.nonBlankInputWatcher
import com.brasazo.utility.input.phoneNumberInputWatcher
import com.brasazo.utility.time.formatAsMonthDayYear
import com.brasazo.utility.widgets.createDateEntryWatcher
import com.brasazo.utility.widgets.createStateEntryWatcher
import com.soywiz.klock.Date
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.toLocalDate

class PharmacyUserDetailsEditFragment : BaseFragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  @Inject
  lateinit var phoneNumberFormatter: PhoneNumberFormatterLib

  /**
   * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
   * window.
   */
  private var _binding: FragmentPharmacyUserDetailsEditBinding? = null
  private lateinit var pharmacyViewModel: PharmacyViewModel

  /**
   * Latest aggregated form value, whether valid or not; null means submit does nothing.
   */
  private var selectedValues: UserDetailsUpdate? = null

  /**
   * Created disabled and enabled only while submitEnabledSubject holds true, so system back asks
   * before discarding edits.
   */
  private val backPressedCallback = object : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
      showDiscardDialog {
        exitFragment()
      }
    }
  }

  /**
   * Starts at false so hasUnsavedChanges and confirmExit report no changes before the form has
   * emitted.
   */
  private val submitEnabledSubject = BehaviorSubject.createDefault(false)
  private val disposables = CompositeDisposable()
  private var currentUserDetails: UserDetails? = null

  private val binding get() = _binding!!

  @Suppress("UNCHECKED_CAST")
  private fun bindFormValues(userDetails: UserDetails) {
    // displayResults can call this again for each new result; clearing first stops older watcher
    // subscriptions from also writing selectedValues and the button state.
    disposables.clear()

    val bindings = listOf(
      binding.dobValueView.createDateEntryWatcher(userDetails.birthDate, ::formatDate)
        .doOnNext { it.highlightText(binding.dobValueView) }
        .map { it.labeledPair("birthDate") },
      binding.phoneLayout.phoneNumberInputWatcher(phoneNumberFormatter, R.string.phone_number_invalid, skipInitialValue = false)
        .doOnNext { it.highlightText(binding.phoneEditText) }
        .map { it.mapValue { pnStr -> phoneNumberFormatter.parse(pnStr) } }
        .map { it.labeledPair("phoneNumber") },
      binding.address1Layout.nonBlankInputWatcher(R.string.address1_invalid, skipInitialValue = false)
        .doOnNext { it.highlightText() }
        .map { it.labeledPair("address1") },
      binding.cityLayout.nonBlankInputWatcher(R.string.city_invalid, skipInitialValue = false)
        .doOnNext { it.highlightText() }
        .map { it.labeledPair("city") },
      binding.stateValueView.createStateEntryWatcher(userDetails.location, ::formatState)
        .doOnNext { it.highlightText(binding.stateValueView) }
        .map { it.mapValue { state: State? -> state } }
        .map { it.labeledPair("state") },
      binding.zipLayout.nonBlankInputWatcher(R.string.zip_invalid, skipInitialValue = false)
        .doOnNext { it.highlightText() }
        .map { it.labeledPair("postalCode") }
    )

    // combineLatest emits only after every one of the six watchers has emitted at least once. The
    // list of labeled pairs, such as "city" to a value, is merged into one map with a fixed
    // "country" entry.
    disposables.add(
      Observable.combineLatest(bindings) { l -> l.map { it as Pair<String, ValidatedValue<Any?>> } }
        .aggregateValidatedValue { UserDetailsUpdate(it + ("country" to "US")) } // default to US
        .subscribe(
          {
            Timber.i("  changed values: $it")
            // Stored even when invalid, so the submit click only acts on it because the button is
            // enabled solely when both isValid and isFlagged are true.
            selectedValues = it.value as UserDetailsUpdate?
            submitEnabledSubject.onNext(it.isValid && it.isFlagged)
          },
          { e -> Timber.w("error during user input, msg=%s", e.message) }
        )
    )

    // distinctUntilChanged skips repeated equal flags, so the button and callback are only touched
    // on a real change.
    disposables.add(
      submitEnabledSubject.distinctUntilChanged().subscribe {
        binding.submitButton.isEnabled = it
        backPressedCallback.isEnabled = it
      }
    )
  }

  fun hasUnsavedChanges(): Boolean {
    // Reads the subject's current value directly; a missing or non-Boolean value counts as no
    // unsaved changes.
    return (submitEnabledSubject.value as? Boolean) ?: false
  }

  override fun onBackPressed(): Boolean {
    // When confirmExit shows a dialog, back is reported as handled and super is never called.
    return confirmExit() || super.onBackPressed()
  }

  override fun onUpClicked(): Boolean {
    // Same rule as onBackPressed: a shown dialog counts as handled before super is consulted.
    return confirmExit() || super.onUpClicked()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    Timber.d("arg=%s", arguments?.getString("key"))
    // Each value of the results flow is handed to displayResults while this coroutine runs.
    launch {
      pharmacyViewModel.results.collect(::displayResults)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection must happen before viewModelFactory is read below. If uiInjector() is null,
    // that read throws because the lateinit is unset.
    uiInjector()?.apply {
      this.inject(this@PharmacyUserDetailsEditFragment)
    }
    super.onCreate(savedInstanceState)
    Timber.i("onCreate")

    // apply returns the activity itself, so the throw runs only when there is no activity. Scoping
    // to the activity means fragments of the same activity share this view model.
    activity?.apply {
      pharmacyViewModel = ViewModelProvider(this, viewModelFactory).get(PharmacyViewModel::class.java)
    }
      ?: throw Exception("missing activity")

    // Registering with the fragment as lifecycle owner ties the callback to this fragment's
    // lifecycle.
    requireActivity().onBackPressedDispatcher.addCallback(this@PharmacyUserDetailsEditFragment, backPressedCallback)
    backPressedCallback.isEnabled = false
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // attachToRoot is false because the fragment's container attaches the returned root itself.
    _binding = FragmentPharmacyUserDetailsEditBinding.inflate(inflater, container, /* attachToRoot= */false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
    // The subscriptions write to binding.submitButton, so they have to stop together with the
    // view.
    disposables.clear()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.submitButton.setOnClickListener { view ->
      onSubmitClicked(view)
    }
  }

  private fun onSubmitClicked(view: View) {
    // Runs only when a form value exists.
    selectedValues?.also {
      launch {
        submitDetails(it)
      }
    }
  }

  private suspend fun submitDetails(nt: UserDetailsUpdate) {
    try {
      activity?.hideKeyboard()
      pharmacyViewModel.submitUserDetails(nt)
      // Reached only if submitUserDetails returns without throwing; any exception skips the
      // navigation and shows the error overlay.
      binding
        .submitButton
        .findNavController()
        .popBackStack()
    } catch (e: Exception) {
      Timber.d(e, "Error submitting updated user details")
      showError(e)
    }
  }

  /**
   * Example: with strict set and no UserDetails key, it throws. Without strict, a missing key, or
   * data that is not UserDetails, leaves the fields untouched and only updates the loading state.
   */
  private fun displayResults(rt: TypedResultSet) {
    setLoading(rt.isLoading())
    if (rt.isError()) {
      showError(rt.error)
    } else {
      val typeName = UserDetails::class
      if (rt.strict && UserDetails::class !in rt.resultMap.keys) {
        throw IllegalArgumentException("invalid type for result set")
      }

      (rt.resultMap[typeName]?.getData() as? UserDetails)
        ?.also { userDetails ->
          Timber.i("loaded user details: $userDetails")
          currentUserDetails = userDetails

          // A missing phone number becomes an empty field instead of formatted text.
          binding.phoneEditText.setText(
            userDetails.phoneNumber
              ?.let { phone -> phoneNumberFormatter.format(phone) }
              ?: "",
            TextView.BufferType.EDITABLE
          )

          binding.address1EditText.setText(
            userDetails.address?.address1,
            TextView.BufferType.EDITABLE
          )
          binding.cityEditText.setText(
            userDetails.address?.city,
            TextView.BufferType.EDITABLE
          )
          binding.stateValueView.setText(
            userDetails.address?.state
          )
          binding.zipEditText.setText(
            userDetails.address?.postalCode,
            TextView.BufferType.EDITABLE
          )
          // The title depends on whether the loaded details are complete.
          binding.titleView.setText(
            getString(
              if (userDetails.isComplete()) {
                R.string.user_details_complete_title
              } else {
                R.string.user_details_incomplete_title
              }
            )
          )
          binding.titleView.markAsHeading()
          // Called after the fields are filled, so the watchers start from the loaded values.
          bindFormValues(userDetails)
        }
    }
  }

  private fun exitFragment() {
    backPressedCallback.isEnabled = false
    // Calls the base class directly, skipping this class's onBackPressed and so confirmExit.
    // Disabling the callback first keeps it from catching the same back press again.
    super.onBackPressed()
  }

  /**
   * Returns null when detached from a context; a null date gives the birth date placeholder.
   */
  private fun formatDate(date: Date?): String? {
    return context?.let {
      date
        ?.toLocalDate()
        ?.let { iso8601Date -> iso8601Date.formatAsMonthDayYear(it) }
        ?: getString(R.string.birth_date_placeholder)
    }
  }

  private fun formatState(state: State?): String {
    // A null state shows the placeholder text instead of a name.
    return state?.name ?: getString(R.string.state_placeholder)
  }

  /**
   * @return `true` if a confirmation dialog was shown instead of leaving.
   */
  private fun confirmExit(): Boolean {
    // avoid exit if the profile is incomplete or changes have been made
    return when {
      // A null currentUserDetails also fails this check, so before details load, back and up
      // always show the incomplete-profile dialog. This case is checked before unsaved changes.
      currentUserDetails?.isComplete() != true -> {
        showOverlayLayout(
          R.layout.dialog_profile_incomplete,
          R.id.dialog_confirm_button to {
            findNavController().navigate(R.id.action_profile_incomplete_exit)
          },
          R.id.dialog_cancel_button to {
            setOverlayVisible(false)
          }
        )
        true
      }

      // Reached only for a complete profile; the dialog's confirm button pops the back stack and
      // so drops the edits.
      submitEnabledSubject.value == true -> {
        showOverlayLayout(
          R.layout.dialog_unsaved_changes,
          R.id.dialog_confirm_button to {
            findNavController().popBackStack()
          },
          R.id.dialog_cancel_button to {
            setOverlayVisible(false)
          }
        )
        true
      }

      else -> {
        // No dialog shown, so the caller falls through to its super implementation.
        false
      }
    }
  }

  /**
   * Not cancelable, so only the two buttons close it; cancel closes without running action.
   */
  private fun showDiscardDialog(action: () -> Unit) {
    AlertDialog.Builder(requireContext())
      .setMessage(getString(R.string.discard_changes_message))
      .setNegativeButton(getString(R.string.button_label_cancel)) { dialog, _ -> dialog.cancel() }
      .setPositiveButton(getString(R.string.discard)) { _, _ -> action() }
      .setCancelable(false)
      .create()
      .show()
  }
}
