package com.brasazo.core.appointments.pharmacy

import alerts.showDialog
import alerts.showError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.R
import bf0.a
import changes.UnsavedChangesSource
import com.brasazo.core.legacy.android.data.model.metadata.State
import com.brasazo.core.legacy.android.ui.input.ValidatedValue
import com.brasazo.core.legacy.android.ui.input.asDateField
import com.brasazo.core.legacy.android.ui.input.asField
import com.brasazo.core.legacy.android.ui.input.asTextField
import com.brasazo.core.legacy.android.ui.input.bindError
import com.brasazo.core.legacy.android.ui.input.bindErrorTo
import com.brasazo.core.legacy.android.ui.input.combineFields
import com.brasazo.core.legacy.android.ui.input.validatedPhoneNumber
import com.brasazo.core.legacy.android.ui.input.validatedText
import com.brasazo.core.legacy.utility.async.TypedResultSet
import com.brasazo.core.legacy.utility.async.hasError
import com.brasazo.core.legacy.utility.async.isLoading
import com.brasazo.ui.support.fragments.BaseFragment
import com.soywiz.klock.Date
import databinding.FragmentPharmacyUserDetailsEditBinding
import dates.toDisplayString
import dates.toLocalDate
import ie0.f_2
import javax.inject.Inject
import kotlinx.coroutines.launch
import model.UserDetails
import model.UserDetailsUpdate
import navigation.findNavControllerOrNull
import phone.PhoneNumberFormatter
import timber.log.Timber
import ui.hideKeyboard
import ui.markAsHeading
import viewmodel.PharmacyViewModel
import viewmodel.isProfileComplete
import widgets.observeDate
import widgets.observeState

class PharmacyUserDetailsEditFragment : BaseFragment(), UnsavedChangesSource {

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  @Inject
  lateinit var phoneNumberFormatter: PhoneNumberFormatter

  private var _binding: FragmentPharmacyUserDetailsEditBinding? = null
  private lateinit var pharmacyViewModel: PharmacyViewModel

  private var selectedValues: UserDetailsUpdate? = null

  private val backPressedCallback = object : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
      showDiscardDialog {
        exitFragment()
      }
    }
  }

  private val submitEnabledSubject = df0.a_2.L<Boolean>(false)
  private var currentUserDetails: UserDetails? = null

  private val binding get() = _binding!!

  @Suppress("UNCHECKED_CAST")
  private fun bindFormValues(userDetails: UserDetails) {
    // This runs again for every loaded UserDetails result, not once per view.
    disposables.d()

    val bindings = listOf(
      binding.dobValueView.observeDate(userDetails.birthDate, ::formatDate)
        .s { it.bindErrorTo(binding.dobValueView) }
        .A { it.asDateField("birthDate") },
      binding.phoneLayout.validatedPhoneNumber(phoneNumberFormatter, R.string.phone_number_invalid, allowEmpty = false)
        .s { it.bindErrorTo(binding.phoneEditText) }
        .A { it.mapText { pnStr -> phoneNumberFormatter.parse(pnStr) } }
        .A { it.asField("phoneNumber") },
      binding.address1Layout.validatedText(R.string.address1_invalid, allowEmpty = false)
        .s { it.bindError() }
        .A { it.asTextField("address1") },
      binding.cityLayout.validatedText(R.string.city_invalid, allowEmpty = false)
        .s { it.bindError() }
        .A { it.asTextField("city") },
      binding.stateValueView.observeState(userDetails.homeState, ::formatState)
        .s { it.bindErrorTo(binding.stateValueView) }
        .A { it.map { state: State? -> state } }
        .A { it.asField("state") },
      binding.zipLayout.validatedText(R.string.zip_invalid, allowEmpty = false)
        .s { it.bindError() }
        .A { it.asTextField("postalCode") }
    )

    disposables.a(
      f_2.i(bindings) { l -> l.map { it as Pair<String, ValidatedValue<Any?>> } }
        .combineFields { UserDetailsUpdate(it + ("country" to "US")) } // default to US
        .F(
          {
            Timber.i("  changed values: $it")
            // Holds the latest combined value even when invalid. Submitting is reached only
            // through the button, which tracks validity and change.
            selectedValues = it.value as UserDetailsUpdate?
            submitEnabledSubject.d(it.isValid && it.isChanged)
          },
          { e -> Timber.b("error during user input, msg=%s", e.message) }
        )
    )

    disposables.a(
      submitEnabledSubject.p().E {
        binding.submitButton.isEnabled = it
        // The back callback is live only while submit is enabled, that is, while the form is valid
        // and changed, so the discard dialog appears only when there is something to lose.
        backPressedCallback.isEnabled = it
      }
    )
  }

  override fun hasUnsavedChanges(): Boolean {
    // A missing or non-Boolean value counts as no unsaved changes.
    return (submitEnabledSubject.M() as? Boolean) ?: false
  }

  override fun isBackHandled(): Boolean {
    // confirmExit runs first, and super is asked only when no dialog was shown.
    return confirmExit() || super.isBackHandled()
  }

  override fun isAttached(): Boolean {
    // Same rule as isBackHandled: a shown dialog counts as handled before super is consulted.
    return confirmExit() || super.isAttached()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    Timber.r("arg=%s", arguments?.getString("key"))
    launch {
      pharmacyViewModel.userDetailsResults.collect(::displayResults)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection must happen before viewModelFactory is read below. If getParentJob2() is null,
    // that read throws because the lateinit is unset.
    getParentJob2()?.apply {
      this.inject(this@PharmacyUserDetailsEditFragment)
    }
    super.onCreate(savedInstanceState)
    Timber.i("onCreate")

    activity?.apply {
      // Scoped to the activity, so the view model outlives this fragment and is shared with the
      // activity's other fragments.
      pharmacyViewModel = ViewModelProvider(this, viewModelFactory).get(PharmacyViewModel::class.java)
    }
      ?: throw Exception("missing activity")

    // Registered with this fragment as owner, so the callback goes away with the fragment's
    // lifecycle.
    requireActivity().onBackPressedDispatcher.addCallback(this@PharmacyUserDetailsEditFragment, backPressedCallback)
    // Stays off until the form reports a valid change.
    backPressedCallback.isEnabled = false
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = FragmentPharmacyUserDetailsEditBinding.inflate(inflater, container, /* attachToRoot= */false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The binding getter throws between here and the next onCreateView.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.submitButton.setOnClickListener { view ->
      onSubmitClicked(view)
    }
  }

  private fun onSubmitClicked(view: View) {
    // Clicks do nothing until the fields have combined into a value.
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
      // Navigation happens only if submitUserDetails returns without throwing. On failure the
      // error is shown and the screen stays.
      binding
        .submitButton
        .findNavControllerOrNull()
        ?.e0()
    } catch (e: Exception) {
      Timber.d(e, "Error submitting updated user details")
      showError(e)
    }
  }

  private fun displayResults(rt: TypedResultSet) {
    showLoading(rt.isLoading())
    if (rt.hasError()) {
      showError(rt.error)
    } else {
      val typeName = UserDetails::class
      // A strict set must contain UserDetails. A non-strict set without it leaves the form
      // untouched.
      if (rt.isStrict && UserDetails::class !in rt.results.keys) {
        throw IllegalArgumentException("invalid type for result set")
      }

      (rt.results[typeName]?.data as? UserDetails)
        ?.also { userDetails ->
          Timber.i("loaded user details: $userDetails")
          currentUserDetails = userDetails

          // A missing phone number becomes empty text.
          binding.phoneEditText.setText(
            userDetails.phoneNumber
              ?.let { phone -> phoneNumberFormatter.formatForInput(phone) }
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
          binding.titleView.setText(
            getString(
              if (userDetails.isProfileComplete()) {
                R.string.user_details_complete_title
              } else {
                R.string.user_details_incomplete_title
              }
            )
          )
          binding.titleView.markAsHeading()
          bindFormValues(userDetails)
        }
    }
  }

  private fun exitFragment() {
    // The callback is disabled first so this exit does not route back into the discard dialog.
    backPressedCallback.isEnabled = false
    isBackHandled()
  }

  private fun formatDate(date: Date?): String? {
    // Returns null without a context. A null date shows the placeholder.
    return context?.let {
      date
        ?.toLocalDate()
        ?.let { iso8601Date -> iso8601Date.toDisplayString(it) }
        ?: getString(R.string.birth_date_placeholder)
    }
  }

  private fun formatState(state: State?): String {
    return state?.displayName ?: getString(R.string.state_placeholder)
  }

  /**
   * @return `true` if a confirmation dialog was shown instead of leaving.
   */
  private fun confirmExit(): Boolean {
    // avoid exit if the profile is incomplete or changes have been made
    return when {
      // Checked before unsaved changes, so an incomplete profile always gets the
      // incomplete-profile dialog even with edits pending. Returning true tells callers the exit
      // was intercepted and the fragment stays.
      currentUserDetails?.isProfileComplete() != true -> {
        showDialog(
          R.layout.dialog_profile_incomplete,
          R.id.dialog_confirm_button to {
            findNavController().S(R.id.action_profile_incomplete_exit)
          },
          R.id.dialog_cancel_button to {
            setDialogShowing(false)
          }
        )
        true
      }

      submitEnabledSubject.M() == true -> {
        showDialog(
          R.layout.dialog_unsaved_changes,
          R.id.dialog_confirm_button to {
            findNavController().e0()
          },
          R.id.dialog_cancel_button to {
            setDialogShowing(false)
          }
        )
        true
      }

      else -> {
        false
      }
    }
  }

  private fun showDiscardDialog(action: () -> Unit) {
    ci.b_2(requireContext())
      .f(getString(R.string.discard_changes_message))
      .h(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
      .k(getString(R.string.discard)) { _, _ -> action() }
      .b(false)
      .create()
      .show()
  }
}
