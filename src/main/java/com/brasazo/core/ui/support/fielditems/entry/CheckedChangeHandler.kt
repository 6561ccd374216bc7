/*
 * Adapts a Kotlin lambda to Android's checked-change listener and forwards every toggle event to
 * it unchanged.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.widget.CompoundButton

internal class CheckedChangeHandler(
  private val callback: (CompoundButton, Boolean) -> Any?
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    callback.invoke(buttonView, isChecked)
  }
}
