/*
 * Handles a tax-id entry field. It shows a stored TaxIdNumber in masked form, parses typed text
 * back into one, and groups the digits with dashes while the user types. The default validator
 * passes only text that TaxIdNumber accepts as a formatted or raw number, and otherwise returns
 * the valid-SSN error string resource.
 */
package com.brasazo.core.ui.support.fielditems.entry

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.joint.model.types.TaxIdNumber

/**
 * The default errorValidator ignores its Boolean argument.
 */
class TaxIdEntryFieldItem<I, O : Any>(
    stateKey: String,
    @StringRes labelResId: Int,
    hintResId: Int,
    getter: (I) -> TaxIdNumber?,
    setter: O.(TaxIdNumber?) -> O,
    maxLength: Int = 11,
    @StringRes chooserArrayRes: Int? = null,
    errorValidator: (String?, Boolean) -> Int? = { str, d ->
        if (!TaxIdNumber.isFormattedTin(str) && !TaxIdNumber.isRawTin(str)) R.string.error_enter_valid_ssn else null
    },
    @LayoutRes layoutRes: Int = R.layout.item_entry_field_tax_id_number,
) : TextFieldItem<I, O, TaxIdNumber>(
    stateKey = stateKey,
    labelResId = labelResId,
    hintResId = hintResId,
    getter = getter,
    setter = setter,
    chooserArrayRes = chooserArrayRes,
    errorValidator = errorValidator,
    maxLength = maxLength,
    layoutRes = layoutRes,
) {
    /** The bank-link form's names; the number is checked as the default [errorValidator] does. */
    constructor(
        supportIdScope: String,
        label: Int,
        hint: Int,
        dataGetter: (I) -> TaxIdNumber?,
        dataSetter: (O, TaxIdNumber?) -> O,
        maxLen: Int,
    ) : this(stateKey = supportIdScope, labelResId = label, hintResId = hint, getter = dataGetter, setter = dataSetter, maxLength = maxLen)

    // The masked form is shown, so the stored number is not displayed in full. A null value gives
    // null.
    override fun toText(value: TaxIdNumber?): String? = value?.maskedValue()
    // Text that cannot be parsed gives null, the same as having no text.
    override fun fromText(text: String?): TaxIdNumber? = if (text != null) TaxIdNumber.parseOrNull(text) else null

    // Groups the typed digits as ###-##-#### while the user types.
    override fun transformText(input: String): String? {
        // Every non-digit is dropped, including dashes added earlier, so regrouping always starts
        // from digits alone.
        val digitsOnly = input.filter { it in '0'..'9' }
        // For example, 12 stays 12, 1234 becomes 123-4, and 123456789 becomes 123-45-6789. Exactly
        // three digits gives 123- with a trailing dash.
        return when (digitsOnly.length) {
            in 0..2 -> digitsOnly
            in 3..4 -> digitsOnly.slice(0..2) + "-" + digitsOnly.substring(3)
            else -> digitsOnly.slice(0..2) + "-" + digitsOnly.slice(3..4) + "-" + digitsOnly.substring(5)
        }
    }
}
