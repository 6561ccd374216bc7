/*
 * Dialog button listener that cancels its dialog, whichever button was clicked.
 */
package com.brasazo.core.ui.health

import android.content.DialogInterface

object CancelOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
