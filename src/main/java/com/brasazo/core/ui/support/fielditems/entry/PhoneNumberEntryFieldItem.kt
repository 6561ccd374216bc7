/*
 * A text field for phone numbers. It shows the stored PhoneNumber as its displayed string, filters
 * the characters the user types, and on write parses the text back with the formatter. A dirty
 * value the formatter rejects produces an error message.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.view.Gravity
import com.brasazo.android.member.R
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.joint.utility.extensions.takeIfMatching
import unnamed.PhoneNumber

class PhoneNumberEntryFieldItem<I, O>(
    stateKey: String,
    labelResId: Int,
    hintResId: Int,
    getter: (I) -> PhoneNumber?,
    setter: (O, PhoneNumber?) -> O,
    private val formatter: PhoneNumberFormatterLib,
) : StringTextFieldItem<I, O>(
    stateKey,
    labelResId,
    hintResId,
    { getter(this)?.displayed },
    { value: String? -> setter(this, value?.let(formatter::parse)) },
    R.layout.item_entry_field_phone_number,
    validateInput = { input, isDirty ->
        validateInput(formatter, input, isDirty)
    }
) {
    override fun getGravity(): Int =
        Gravity.START or Gravity.CENTER_VERTICAL

    // Blank text becomes null; otherwise only digits and "+-() " are kept, so "+1 (555) x12"
    // becomes "+1 (555) 12".
    override fun normalizeText(text: String): String? = text
        .nullIfBlank()
        ?.filterTo(StringBuilder()) { it in "0123456789+-() " }
        ?.toString()

    companion object {
        /**
         * Checks that a dirty [value] is a valid phone number. Returns
         * [R.string.error_enter_valid_phone_number] if it fails validation,
         * otherwise null.
         */
        private fun validateInput(
            formatter: PhoneNumberFormatterLib,
            value: String?,
            isDirty: Boolean,
        ): Int? {
            // The chain passes a value on only while the field is dirty, drops it when the
            // formatter accepts it, and maps anything left to the error message; a null or
            // untouched value gives no error.
            return value?.takeIfMatching { isDirty }
                ?.let { it.nullIfMatching(formatter::isValid) }
                ?.let { R.string.error_enter_valid_phone_number }
        }
    }
}
