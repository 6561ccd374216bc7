/*
 * Adapts a lambda to CompoundButton's checked-change listener and passes each toggle's button and
 * new state to it.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.widget.CompoundButton

class CheckedChangeListener(
  private val callback: (CompoundButton, Boolean) -> Any?
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    callback.invoke(buttonView, isChecked)
  }
}
