/*
 * A numeric entry field that shows an Int from the input as text and writes typed digits back
 * through the setter as an Int. Characters other than digits are dropped before conversion, and
 * text that is blank or does not fit an Int reaches the setter as null.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.view.Gravity
import com.brasazo.android.member.R
import com.brasazo.joint.utility.extensions.nullIfBlank

class NumberTextEntryFieldItem<I, O : Any>(
    stateKey: String,
    labelResId: Int,
    hintResId: Int,
    getter: (I) -> Int?,
    setter: (O, Int?) -> O,
    maxLength: Int? = null
) : StringTextFieldItem<I, O>(
    stateKey,
    labelResId,
    hintResId,
    { input: I -> getter(input)?.toString() },
    { output: O, value: String? -> setter(output, value?.toIntOrNull()) },
    R.layout.item_entry_field_text_number,
    maxLength = maxLength,
) {

    override fun getGravity(): Int = Gravity.START or Gravity.CENTER_VERTICAL

    // Blank text becomes null; otherwise only the digits 0–9 are kept, so "-12a 3" becomes "123"
    // and the sign is lost.
    override fun normalizeText(text: String): String? = text
        .nullIfBlank()
        ?.filterTo(StringBuilder()) { it in '0'..'9' }
        ?.toString()

    /** The health profile's names: [reduce] writes the entered number into the data. */
    constructor(
        fieldKey: String,
        labelRes: Int,
        hintRes: Int,
        availableValue: I.() -> Int?,
        reduce: O.(Int?) -> O,
    ) : this(fieldKey, labelRes, hintRes, availableValue, reduce, null)

    companion object
}
