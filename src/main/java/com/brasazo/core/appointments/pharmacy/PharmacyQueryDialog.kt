/*
 * Shows a dialog asking where to search for pharmacies, with a zip code field and a store name
 * field, and hands the result to a host. newInstance puts the default zip into the arguments
 * bundle, and onCreateDialog reads it back to prefill the zip field while the store name starts
 * empty. Search turns the two fields into a PharmacyRepo.Query and Cancel cancels the dialog.
 * Either button then calls the matching QueryDialogListener method, or only logs when no host
 * implements it.
 */
package com.brasazo.core.appointments.pharmacy

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.pharmacy.PharmacyRepo
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.hideKeyboard
import unnamed.Logger2

class PharmacyQueryDialog : DialogFragment() {

    interface QueryDialogListener {
        fun onQuerySubmitted(query: PharmacyRepo.Query)
        fun onQueryCancelled()
    }

    companion object {
        private val preferences: BundleStringDelegate = BundleStringDelegate()

        /**
         * Reads and writes the default zip on a Bundle through the shared preferences delegate, so
         * newInstance and onCreateDialog use the same storage.
         */
        var Bundle.defaultZipCode: String? by preferences

        /**
         * Use this factory: a dialog built with the plain constructor has no arguments, so
         * defaultZipCode is null and the zip field starts blank.
         */
        fun newInstance(zipCode: String): PharmacyQueryDialog {
            val dialog = PharmacyQueryDialog()
            val args = Bundle()

            args.defaultZipCode = zipCode

            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Dialog)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hostActivity = activity ?: throw IllegalStateException("activity is null")
        val builder = AlertDialog.Builder(hostActivity)
        builder.setTitle("Where to search")
        // A null root is passed because the AlertDialog supplies the parent, which is why the
        // InflateParams lint warning is suppressed.
        val view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_pharmacy_query, null)

        builder.setView(view)
        fillInputs(view = view, zipCode = arguments?.defaultZipCode, storeName = null)

        // The fields are read only when Search is pressed, so the query holds the user's edits,
        // and empty fields give empty strings rather than null.
        builder.setPositiveButton(R.string.button_label_search) { _, _ ->
            val query = readQuery(view)
            view.hideKeyboard()

            // The first host implementing the listener wins: target fragment, parent fragment, then activity.
            val listener = (targetFragment as? QueryDialogListener)
                    ?: (parentFragment as? QueryDialogListener)
                    ?: (activity as? QueryDialogListener)
            // With no listener, the query is dropped after logging.
            if (listener != null) {
                listener.onQuerySubmitted(query)
            } else {
                Logger2.log("No target found")
            }
        }
        builder.setNegativeButton(R.string.button_label_cancel) { dialog, _ ->
            view.hideKeyboard()
            dialog.cancel()

            val listener = (targetFragment as? QueryDialogListener)
                    ?: (parentFragment as? QueryDialogListener)
                    ?: (activity as? QueryDialogListener)
            if (listener != null) {
                listener.onQueryCancelled()
            } else {
                Logger2.log("No targetfound")
            }
        }

        return builder.create()
    }

    private fun readQuery(view: View): PharmacyRepo.Query {
        val zipCode = view.findViewById<TextInputEditText>(R.id.zipInput).text.toString()
        val storeName = view.findViewById<TextInputEditText>(R.id.storeNameInput).text.toString()

        return PharmacyRepo.Query(zipCode, storeName)
    }

    private fun fillInputs(view: View, zipCode: String?, storeName: String?) {
        view.findViewById<TextInputEditText>(R.id.zipInput).setText(zipCode ?: "")
        view.findViewById<TextInputEditText>(R.id.storeNameInput).setText(storeName ?: "")
    }

}
