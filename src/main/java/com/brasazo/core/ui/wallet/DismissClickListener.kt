/*
 * Dismisses the dialog for any button, ignoring which; it holds no state, so one object serves
 * all.
 */
package com.brasazo.core.ui.wallet

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
