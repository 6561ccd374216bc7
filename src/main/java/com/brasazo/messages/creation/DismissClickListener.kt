/*
 * Closes the dialog for any button pressed.
 */
package com.brasazo.messages.creation

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
