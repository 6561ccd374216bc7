package com.brasazo.core.ui.support.fielditems.entry

import android.view.Gravity
import androidx.annotation.LayoutRes
import com.brasazo.android.member.R

/**
 * Single-line text field, capped at 50 characters unless maxLength is passed. The layout can be
 * swapped for variants that keep the textEdit and hint ids.
 */
class SingleLineTextFieldItem<I, O : Any>(
  stateKey: String,
  labelResId: Int,
  errorMessageId: Int,
  getter: (I) -> String?,
  setter: (O, kotlin.String?) -> O,
  maxLength: Int = 50,
  dropdownArrayRes: Int? = null,
  errorMessageResolver: ((kotlin.String?, Boolean) -> Int?)? = null,
  @LayoutRes layoutRes: Int = R.layout.item_entry_field_text_single_line,
) : StringTextFieldItem<I, O>(
  stateKey,
  labelResId,
  errorMessageId,
  getter,
  setter,
  layoutRes,
  dropdownArrayRes,
  maxLength,
  errorMessageResolver,
) {
  /** The bank-link form's names: [hint] is shown while empty, [validator] gives the error text id. */
  constructor(
    supportIdScope: String,
    label: Int,
    hint: Int,
    dataGetter: (I) -> String?,
    dataSetter: (O, String?) -> O,
    maxLen: Int = 50,
    validator: ((String?, Boolean) -> Int?)?,
    @LayoutRes layoutResId: Int = R.layout.item_entry_field_text_single_line,
  ) : this(supportIdScope, label, hint, dataGetter, dataSetter, maxLen, null, validator, layoutResId)

  /** The health profile's names: [reduce] writes the entered text into the data. */
  constructor(
    fieldKey: String,
    labelRes: Int,
    hintRes: Int,
    availableValue: I.() -> String?,
    reduce: O.(String?) -> O,
    maxChars: Int,
  ) : this(fieldKey, labelRes, hintRes, availableValue, reduce, maxChars, null, null)

  /** The child form's names. */
  constructor(
    id: String,
    label: Int,
    helperText: Int,
    getter: I.() -> String?,
    setter: O.(String?) -> O,
    dropdownArrayRes: Int? = null,
  ) : this(id, label, helperText, getter, setter, 50, dropdownArrayRes, null)

  override fun getGravity(): Int {
    // align view to start and center it vertically
    return Gravity.START or Gravity.CENTER_VERTICAL
  }
}
