package com.brasazo.booking.profile

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

/**
 * An alert dialog whose body is [layoutId]: texts and button handlers are set on the layout's views
 * by id before it is shown.
 */
class AlertDialogBuilder(context: Context, @LayoutRes layoutId: Int) {
    private val view: View = LayoutInflater.from(context).inflate(layoutId, null)
    private val dialog: AlertDialog = AlertDialog.Builder(context).setView(view).create()

    fun setText(@IdRes id: Int, text: CharSequence?) = apply {
        view.findViewById<TextView>(id).text = text
    }

    fun setButton(@IdRes id: Int, handler: (DialogInterface, Int) -> Unit) = apply {
        view.findViewById<View>(id).setOnClickListener { handler(dialog, DialogInterface.BUTTON_POSITIVE) }
    }

    fun show(): AlertDialog = dialog.also { it.show() }
}
