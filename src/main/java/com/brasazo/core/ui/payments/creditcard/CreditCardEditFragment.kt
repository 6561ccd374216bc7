/*
 * Collects a new credit card from the card widget, hands it to the payment repository and
 * navigates back once it is added. The view binding exists only between onCreateView and
 * onDestroyView, and every view access goes through it. The submit button starts disabled and
 * follows the validity that CardInputValidCallback reports. A click disables the button again and
 * runs the add inside launchWithErrorHandler. On failure the button is re-enabled, and
 * dispatchError picks between a card-specific overlay and the default API error overlay.
 */
package com.brasazo.core.ui.payments.creditcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.core.data.repos.payment.model.PaymentTokenCreationException as PaymentError
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.android.member.R.layout as Containers
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import com.brasazo.core.data.repos.payment.PaymentRepo as PaymentRepository
import javax.inject.Inject
import com.brasazo.android.member.databinding.CreditCardEditBinding
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay as showError
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.stripe.android.model.CardParams
import org.threeten.bp.LocalDate
import unnamed.CreditCardBrands
import timber.log.Timber

/** Allows the user to add a new payment type. */
class CreditCardEditFragment : BaseFragment() {
  @Inject
  lateinit var paymentRepo: PaymentRepository

  /**
   * Null outside the view lifetime; getBinding throws then, so late callbacks such as the error
   * handler read this field with safe calls instead.
   */
  private var binding: CreditCardEditBinding? = null
  private fun getBinding() = binding!!

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
    baseSpec.copy(
      showDebugMenu = false,
      title = getString(Strings.credit_card_edit_title),
      showTitle = true,
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // paymentRepo is filled here; if uiInjector() returns null it stays uninitialized, and the
    // first submit would throw on access.
    uiInjector()?.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = CreditCardEditBinding.inflate(inflater, container, false)
    return getBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    getBinding().apply {
      // Stays off until the card widget first reports a complete, valid card through the callback.
      submitButton.isEnabled = false
      cardInput.setShouldShowPostalCode(false)
      cardInput.setCardValidCallback(CardInputValidCallback(this))

      submitButton.setOnClickListener { onSubmitClick() }
      submitButton.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
    }
  }

  private fun onSubmitClick() {
    // Nothing is submitted when the widget yields no card params.
    val params = getBinding().cardInput.cardParams ?: return
    Timber.i("Submitting credit step")
    // Blocks duplicate submissions while the request runs; only the error handler turns the button
    // back on.
    getBinding().submitButton.isEnabled = false
    launchWithErrorHandler(
      action = {
        val newCard = paymentRepo.addPaymentMethod(params.toCreditCard())
        Timber.i("Card added: $newCard")
        navigateBack(view)
      },
      showLoadingUx = true,
      errorHandler = {
        binding?.submitButton?.isEnabled = true
        dispatchError(it)
      },
    )
  }

  /**
   * Payment token creation failures carry details worth showing; every other throwable gets the
   * generic overlay.
   */
  private fun dispatchError(throwable: Throwable) =
    when (throwable) {
      is PaymentError -> showPaymentError(throwable)
      else -> showError(throwable)
    }

  private fun showPaymentError(error: PaymentError) {
    // Tapping the overlay's error button turns back navigation off, while the call below turns it
    // on as the overlay appears.
    val root = showOverlayLayout(Containers.credit_card_error, Ids.error_button to { setBackEnabled(false) })
    if (root != null) {
      val description = root.findViewById<TextView>(Ids.error_details)
      description?.text = error.details
      val spinner: View? = root.findViewById(Ids.loading_spinner)
      // Hides the layout's own spinner, if present, so only the error details show.
      spinner?.hide()
    }
    setBackEnabled(true)
  }

  /** Hides the keyboard once the submit button gains focus. */
  private fun onFocusChanged(hasFocus: Boolean) {
    if (hasFocus) {
      activity?.let {
        it.hideKeyboard()
      }
    }
  }

  /** The entered card as the payment repo takes it; it expires at the start of its month. */
  private fun CardParams.toCreditCard() =
    CreditCard(number, LocalDate.of(expYear, expMonth, 1), cvc, CreditCardBrands.brandFor(number))
}
