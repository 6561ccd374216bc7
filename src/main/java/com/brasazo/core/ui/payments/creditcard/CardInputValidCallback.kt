package com.brasazo.core.ui.payments.creditcard

import com.stripe.android.view.CardValidCallback
import com.brasazo.android.member.databinding.CreditCardEditBinding

/**
 * Enables the submit button only while the entered card is valid.
 */
internal class CardInputValidCallback(
  private val binding: CreditCardEditBinding
) : CardValidCallback {
  /**
   * Runs on every input change, so an edit that makes the card invalid disables the button again.
   */
  override fun onInputChanged(valid: Boolean, fields: Set<CardValidCallback.Fields>) {
    binding.apply {
      submitButton.isEnabled = valid
    }
  }
}
