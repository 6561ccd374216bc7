package com.brasazo.core.ui.support.fielditems.entry

import android.widget.CompoundButton
import unnamed.SuspendFunction2

/**
 * Same adapter as CheckedChangeHandler, but visible outside the module.
 */
class CheckedChangeListener(
  private val callback: SuspendFunction2<CompoundButton, Boolean, *>
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    callback.invoke(buttonView, isChecked)
  }
}
