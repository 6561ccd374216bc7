package com.brasazo.core.ui.support.fielditems.entry

import android.widget.CompoundButton
import unnamed.SuspendFunction2

/**
 * Adapts a two-argument callback to the checked-change listener. The callback's return value is
 * ignored.
 */
internal class CheckedChangeHandler(
  private val callback: SuspendFunction2<CompoundButton, Boolean, *>
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    callback.invoke(buttonView, isChecked)
  }
}
