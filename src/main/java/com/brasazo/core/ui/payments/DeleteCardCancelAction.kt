/*
 * Cancels the given dialog when invoked as a two-argument callback; the view argument is not read.
 */
package com.brasazo.core.ui.payments

import android.app.Dialog
import android.view.View

object DeleteCardCancelAction : (Dialog, View) -> Unit {

    override fun invoke(dialog: Dialog, view: View) {
        cancelDialog(dialog, view)
    }

    private fun cancelDialog(dialog: Dialog, view: View) {
        dialog.cancel()
    }
}
