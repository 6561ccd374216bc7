package com.brasazo.core.ui.payments.creditcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brasazo.ui.support.fragments.BaseFragment
import gx.hide
import gx.hideKeyboard
import gz.PaymentError
import i80.Toaster
import il.Containers
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import iw.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import nz.CreditCardEditBinding
import r20.FragmentSpec
import r20.NavigationAffordance
import r20.TitleAlignment
import r20.launch
import r20.showError
import timber.log.Timber

/** Allows the user to add a new payment type. */
class CreditCardEditFragment : BaseFragment() {
  @Inject
  lateinit var paymentRepo: PaymentRepository

  /**
   * Only set between onCreateView and onDestroyView; getBinding() throws outside that window.
   */
  private var binding: CreditCardEditBinding? = null
  private fun getBinding() = binding!!

  override fun applySpec(baseSpec: FragmentSpec): FragmentSpec =
    baseSpec.copy(
      showRightNavButton = false,
      title = getString(Strings.credit_card_edit_title),
      titleAlignment = TitleAlignment.TITLE_CENTERED,
      navigationAffordance = NavigationAffordance.UP_AFFORDANCE,
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection has to run before anything reads paymentRepo, since reading an unset lateinit
    // throws.
    getActivityHelper()?.inject(this)
    lifecycleScope.launch {
      Toaster.show(requireContext(), paymentRepo.getPostalCode())
    }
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
    // Drops the view references so the destroyed view hierarchy isn't kept alive.
    binding = null
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    getBinding().apply {
      // Starts disabled; CardInputValidCallback turns it on only once the card input reports a
      // valid card.
      submitButton.isEnabled = false
      cardInput.setShouldShowPostalCode(false)
      cardInput.setCardValidCallback(CardInputValidCallback(this))

      submitButton.setOnClickListener { onSubmitClick() }
      submitButton.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
    }
  }

  private fun onSubmitClick() {
    // Null cardParams means the input can't produce a card, so the click does nothing and no
    // request is sent.
    val params = getBinding().cardInput.cardParams ?: return
    Timber.i("Submitting credit step")
    // Disabled before the request starts so repeated taps can't submit the same card again.
    getBinding().submitButton.isEnabled = false
    launch(
      block = {
        val newCard = paymentRepo.addCard(params)
        Timber.i("Card added: $newCard")
        navigateUp()
      },
      showLoading = true,
      onCoroutineError = { dispatchError(it) },
    )
  }

  /**
   * A PaymentError shows the card error screen with its details; any other throwable goes to the
   * generic error display.
   */
  private fun dispatchError(throwable: Throwable) =
    when (throwable) {
      is PaymentError -> showPaymentError(throwable)
      else -> showError(throwable)
    }

  private fun showPaymentError(error: PaymentError) {
    val root = findView(Containers.credit_card_error, Ids.error_button to { setCanGoBack(false) })
    if (root != null) {
      val description = root.findViewById<TextView>(Ids.error_details)
      description?.text = error.details
      val spinner: View? = root.findViewById(Ids.loading_spinner)
      spinner.hide()
    }
    setCanGoBack(true)
  }

  /** Hides the keyboard once the submit button gains focus. */
  private fun onFocusChanged(hasFocus: Boolean) {
    if (hasFocus) {
      activity?.let {
        hideKeyboard(it)
      }
    }
  }
}
