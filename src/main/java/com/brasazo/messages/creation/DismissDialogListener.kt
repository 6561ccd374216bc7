/*
 * Shared listener that dismisses the dialog whichever of its buttons was clicked.
 */
package com.brasazo.messages.creation

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
