// Stand-in for the payment processor SDK's card entry widget (com.stripe.android.view): plain
// fields for the card number, expiry (MM/YY), security code and, when asked for, the postal code.
// It checks them as the SDK's Card does and reports the result; it makes no token itself.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import com.stripe.android.model.Card
import com.stripe.android.model.CardParams

class CardInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val numberField = field("Card number", InputType.TYPE_CLASS_NUMBER)
    private val expiryField = field("MM/YY", InputType.TYPE_CLASS_DATETIME)
    private val cvcField = field("CVC", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    private val postalField = field("Postal code", InputType.TYPE_CLASS_TEXT)
    private var validCallback: CardValidCallback? = null

    init {
        orientation = VERTICAL
    }

    private fun field(hint: String, type: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = type
        it.doAfterTextChanged { report() }
        addView(it)
    }

    fun setShouldShowPostalCode(shouldShow: Boolean) {
        postalField.isVisible = shouldShow
        report()
    }

    fun setCardValidCallback(callback: CardValidCallback?) {
        validCallback = callback
        report()
    }

    /** The card as entered, or null while any field is invalid. */
    val cardParams: CardParams?
        get() = if (invalidFields().isEmpty()) expiry()?.let { (month, year) ->
            CardParams(digits(), month, year, cvcField.text.toString().trim(),
                postalField.text.toString().trim().takeIf { postalField.isVisible })
        } else null

    private fun digits() = numberField.text.filter(Char::isDigit).toString()

    /** "MM/YY" or "MM/YYYY" as (month, four-digit year). */
    private fun expiry(): Pair<Int, Int>? {
        val parts = expiryField.text.split('/').map { it.trim() }
        if (parts.size != 2) return null
        val month = parts[0].toIntOrNull() ?: return null
        val year = parts[1].toIntOrNull()?.let { if (parts[1].length == 2) 2000 + it else it } ?: return null
        return month to year
    }

    private fun invalidFields(): Set<CardValidCallback.Fields> {
        val (month, year) = expiry() ?: (null to null)
        val card = Card.Builder(digits(), month, year, cvcField.text.toString()).build()
        return buildSet {
            if (!card.validateNumber()) add(CardValidCallback.Fields.Number)
            if (!card.validateExpiryDate()) add(CardValidCallback.Fields.Expiry)
            if (!card.validateCVC()) add(CardValidCallback.Fields.Cvc)
            if (postalField.isVisible && postalField.text.isBlank()) add(CardValidCallback.Fields.Postal)
        }
    }

    private fun report() {
        val invalid = invalidFields()
        validCallback?.onInputChanged(invalid.isEmpty(), invalid)
    }
}
