/*
 * Dialog listener that runs the action, discards its result, and then dismisses the dialog.
 */
package com.brasazo.core.ui.wallet

import android.content.DialogInterface

class ConfirmClickListener(private val action: () -> Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        action()
        dialog.dismiss()
    }
}
