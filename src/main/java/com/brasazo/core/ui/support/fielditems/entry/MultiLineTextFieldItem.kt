/*
 * A text field using the multi-line layout that turns blank input into null and aligns its text to
 * the top-start corner.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.view.Gravity
import com.brasazo.android.member.R
import com.brasazo.joint.utility.extensions.nullIfBlank

class MultiLineTextFieldItem<I, O : Any>(
  stateKey: String,
  labelResId: Int,
  errorMessageId: Int,
  getter: (I) -> String?,
  setter: (O, kotlin.String?) -> O,
  dropdownArrayRes: Int? = null,
) : StringTextFieldItem<I, O>(
  stateKey,
  labelResId,
  errorMessageId,
  getter,
  setter,
  R.layout.item_entry_field_text_multi_line,
  dropdownArrayRes,
) {

  /**
   * For example, "   " becomes null, so commitIfChanged treats it as empty and clears a non-null
   * value rather than storing spaces.
   */
  override fun normalizeText(text: String): String? {
    return text.nullIfBlank()
  }

  override fun getGravity(): Int {
    // align view to top if multiline
    return Gravity.START or Gravity.TOP
  }
}
