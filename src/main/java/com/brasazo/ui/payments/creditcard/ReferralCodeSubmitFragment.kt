package com.brasazo.ui.payments.creditcard

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasazo.ui.support.fragments.BaseFragment
import dx.BooleanArgument
import dx.StringArgument
import gx.hideKeyboard
import il.Containers
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import iw.PaymentRepository
import javax.inject.Inject
import nz.ReferralCodeSubmitBinding
import r20.FragmentSpec
import r20.NavigationAffordance
import r20.launch
import r20.showError
import timber.log.Timber
import wx.launchUi
import wx.normalize
import yu.FeatureFlags
import yv.Money
import z20.ToolbarStyle

/**
 * Referral code submission that applies the specified code to the
 * active user.
 */
class ReferralCodeSubmitFragment : BaseFragment() {
  /** Arguments for the referral page. */
  companion object {
    /**
     * Argument accessors on the arguments Bundle; both are nullable.
     */
    var Bundle.promoCode: String? by StringArgument()
    var Bundle.failSilently: Boolean? by BooleanArgument()
  }

  @Inject
  lateinit var paymentRepo: PaymentRepository

  private var _binding: ReferralCodeSubmitBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView.
   */
  private val binding get() = _binding!!

  override fun applySpec(baseSpec: FragmentSpec): FragmentSpec =
    baseSpec.copy(
      toolbarStyle = ToolbarStyle.NONE,
      title = getString(Strings.referral_code_title),
      navigationAffordance = NavigationAffordance.UP_AFFORDANCE,
      showRightNavButton = FeatureFlags.DEBUG.isEnabled(),
      showToolbarShadow = false,
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    getActivityHelper()?.injectFragment(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = ReferralCodeSubmitBinding.inflate(inflater, container, false)

    // Initialize elements of the view.
    binding.apply {
      // Stays disabled until the watcher below sees non-blank text.
      submitButton.isEnabled = false
      referralCodeValue.addTextChangedListener(
        object : TextWatcher {
          // Only allow submitting once something other than whitespace was entered.
          override fun afterTextChanged(inputText: Editable?) {
            launchUi {
              binding.submitButton.isEnabled = !inputText.isNullOrBlank()
            }
          }

          override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
          ) {}

          override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
          ) {}
        }
      )
      submitButton.setOnClickListener { onSubmitClick() }
      submitButton.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
    }

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references so the destroyed view hierarchy isn't kept alive.
    _binding = null
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Check to see if we're automatically being handed a code via arguments.
    getPromoCodeFromArguments()?.let { code ->
      arguments?.promoCode = null
      Timber.r("auto submitting code: %s", code)
      // Showing the code in the field keeps what the user sees in line with what is sent; setText
      // also fires the text watcher, which enables the submit button.
      binding.referralCodeValue.setText(code)
      // A code from the arguments is sent as given, without the normalize step applied to typed
      // input.
      submitCode(code)
    }
  }

  /** Submits the code for attachment to the active user's profile. */
  private fun onSubmitClick() {
    // Take the referral code currently entered in the text field.
    val input = binding.referralCodeValue.text?.toString() ?: return
    // When normalize returns null, nothing is submitted and no error is shown.
    val code = normalize(input) ?: return

    // Process it.
    submitCode(code)
  }

  /** Applies the given referral code to the active user account. */
  private fun submitCode(validCode: String) {
    launch(
      block = {
        // Make the actual request out to the repository.
        val credit: Money = paymentRepo.applyReferralCode(validCode)

        // Show the confirmation; both of its buttons navigate back.
        val root = findView(
          Containers.referral_code_applied,
          Ids.nav_button to { navigateBack(view) },
          Ids.ok_button to { navigateBack(view) },
        )
        if (root != null) {
          val title: TextView? = root.findViewById(Ids.credit_title)
          // The credit returned by the repository is formatted into the confirmation title.
          title?.text = getString(Strings.referral_credit_applied, credit.toDisplayString())
        }

        setCanGoBack(true)
      },
      showLoading = true,
      onCoroutineError = { error ->
        when {
          // Only an explicit true skips the error; a missing or false flag shows the error with
          // its button.
          arguments?.failSilently == true -> {
            // If we've been requested to fail silently, leave without
            // surfacing the error.
            finish()
          }
          else -> { showError(error, onClick = { setCanGoBack(false) }) }
        }
      },
    )
  }

  /** Hides the keyboard once the submit button gains focus. */
  private fun onFocusChanged(hasFocus: Boolean) {
    if (hasFocus) {
      activity?.let { hideKeyboard(it) }
    }
  }

  /** Grabs the promo code out of the args. */
  private fun getPromoCodeFromArguments(): String? =
    this.arguments?.let { args ->
      args.promoCode
    }
}
