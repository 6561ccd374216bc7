/*
 * Dialog that asks for a zip code and a store name filter and turns them into a
 * PharmacyRepo.Query. The zip field is prefilled from the arguments that newInstance writes.
 * Search and cancel report to the first QueryListener found among the activity, the parent
 * fragment and the target fragment; when none is found the choice is only logged.
 */
package com.brasazo.core.appointments.pharmacy

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.app.AlertDialog
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.DialogPharmacyQueryBinding
import com.brasazo.core.data.repos.pharmacy.PharmacyRepo
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.hideKeyboard
import timber.log.Timber

class PharmacyQueryDialogFragment : DialogFragment() {

    /**
     * The zip code goes into the arguments bundle rather than a field, so it is still there when
     * the system recreates the dialog.
     */
    companion object FACTORY {
        fun newInstance(zipCode : String) : PharmacyQueryDialogFragment {
            val fragment = PharmacyQueryDialogFragment()
            val arguments = Bundle()
            arguments.defaultZipCode = zipCode
            fragment.arguments = arguments
            return fragment
        }
        var Bundle.defaultZipCode: String? by BundleStringDelegate()
    }

    /**
     * Implemented by whichever host should receive the result; the dialog itself keeps no result.
     */
    interface QueryListener {
        /** when a query is set */
        fun onQuerySelected(query : PharmacyRepo.Query)

        /** when the query is cancelled */
        fun onQueryCancelled()
    }

    /** extract the query */
    private fun DialogPharmacyQueryBinding.buildQuery() = PharmacyRepo.Query(
        searchText = zipInput.text.toString(),
        filter = storeNameInput.text.toString()
    )

    /** write the zip code and city */
    private fun DialogPharmacyQueryBinding.fillFields(zipCode:String?, city:String?) {
        // Null becomes an empty string so the field never shows stale text.
        zipInput.setText(zipCode ?: "")
        // The store-name field takes the city value; this dialog always passes null, so it starts
        // empty.
        storeNameInput.setText(city ?: "")
    }

    /** get the listener (activity, parent, or target) */
    private fun queryListener() : QueryListener? =
        activity as? QueryListener
            ?: parentFragment as? QueryListener
            ?: targetFragment as? QueryListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fails fast when the fragment is not attached to an activity.
        val activity = this.activity ?: throw IllegalStateException("activity is null")

        // make the builder
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Where to search")

        // inflate the view
        val dialogBinding = DialogPharmacyQueryBinding.inflate(layoutInflater, null, false)
        builder.setView(dialogBinding.root)

        // fill in any remaining fields
        val zipCode = arguments?.defaultZipCode
        dialogBinding.fillFields(zipCode = zipCode, city = null)

        // add buttons
        builder.setPositiveButton(R.string.button_label_search) { _, _ ->
            val query = dialogBinding.buildQuery()
            // The keyboard is hidden before the listener runs, so it does not stay up over
            // whatever the listener shows or navigates to.
            dialogBinding.root.hideKeyboard()
            // The activity is checked first, so an activity that implements QueryListener receives
            // the result before a parent fragment would.
            val target = this.queryListener()
            if (target != null) {
                target.onQuerySelected(query)
            } else {
                // With no listener the query is dropped and only a warning is logged.
                Timber.w("No target found")
            }
        }
        builder.setNegativeButton(R.string.button_label_cancel) { dialog, _ ->
            dialogBinding.root.hideKeyboard()
            // The dialog is cancelled before the listener is told, so it is already closing when
            // the listener navigates away.
            dialog.cancel()
            val target = this.queryListener()
            if (target != null) {
                target.onQueryCancelled()
            } else {
                Timber.w("No target found")
            }

        }

        // return the built dialog
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Normal style with the platform's Material dialog theme.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Dialog)
    }
}
