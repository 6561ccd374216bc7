/*
 * Asks the user to confirm enrolling in a named track and reports the choice. newInstance stores
 * the track name in the arguments bundle, and the OK handler reads it back and passes it to the
 * first host that implements ModalTapListener. Each way the dialog closes records a
 * MY_PROGRAMS_MODAL_TAP event with the tap type "Ok" or "Cancel". Touches outside the dialog do
 * not close it.
 */
package com.brasazo.core.transitions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.android.member.R.id as ViewIds

class EnrollConfirmationDialog : BaseDialogFragment() {
    interface ModalTapListener {
        fun onTrackNameSelected(trackName: String)
    }

    companion object {
        /**
         * Extension property that reads and writes the track name in a Bundle through
         * BundleStringDelegate, so newInstance and the OK handler use the same key.
         */
        var Bundle.trackName by BundleStringDelegate()

        fun newInstance(trackName: String): EnrollConfirmationDialog {
            val dialog = EnrollConfirmationDialog()
            val bundle = Bundle()
            bundle.trackName = trackName
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun trackTap(tapType: String) {
        val attrs = EventAttributes(EventName.MY_PROGRAMS_MODAL_TAP).apply {
            setTapType(tapType)
        }
        trackEvent(attrs)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        trackTap("Cancel")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_my_programs_enroll_confirmation, container, false)

        dialog?.setCanceledOnTouchOutside(false)

        view.findViewById<Button>(ViewIds.okButton).setOnClickListener {
            trackTap("Ok")
            // If the arguments or the name are missing, no host is told, but the dialog still
            // closes.
            arguments?.trackName?.let {
                // Notify the first host that listens: target fragment, then parent fragment, then activity
                (targetFragment as? ModalTapListener ?: parentFragment as? ModalTapListener ?: activity as? ModalTapListener)?.onTrackNameSelected(it)
            }
            dismiss()
        }

        view.findViewById<Button>(ViewIds.cancelButton).setOnClickListener {
            // dismiss() does not go through onCancel, so this button records its Cancel tap
            // itself.
            trackTap("Cancel")
            dismiss()
        }

        return view
    }
}
