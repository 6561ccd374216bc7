/*
 * Builds and shows a two-button confirmation dialog whose header, message and button labels travel
 * in the arguments Bundle through Bundle extension properties backed by BundleStringDelegate. show
 * calls create to fill those arguments and then picks a fragment manager to show it in.
 * onCreateView reads the same properties back into the inflated layout. The positive button
 * dismisses the dialog and then notifies a listener, while the negative button just dismisses.
 */
package com.brasazo.ui.support.dialogs

import accessibility.setHeading
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import delegates.BundleStringDelegate
import resources.R

/**
 * The listener is held only as a constructor field, not in the arguments Bundle; when it is null,
 * as after recreation, the parent fragment it was shown from is the listener, and without one
 * confirming just closes the dialog.
 */
class ConfirmationDialogFragment(
  private val onDialogConfirmation: ConfirmationListener? = null
) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the view is returned to the fragment machinery, which adds
        // it to the dialog itself.
        val view = inflater.inflate(R.layout.confirmationDialog, container, false)
        val heading = view.findViewById<TextView>(R.id.headingText)
        val messageTextView = view.findViewById<TextView>(R.id.messageText)
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)
        val negativeButton = view.findViewById<Button>(R.id.negativeButton)

        // When arguments is null, the header and both button labels are set to null, which a
        // TextView shows as empty, and the message keeps the layout's own text.
        val messageString = arguments?.message
        heading.text = arguments?.header
        // The test is strictly greater, so a 120-character message stays centered and a
        // 121-character one is start-aligned.
        if(messageString != null) {
            messageTextView.text = messageString
            // Long messages are start-aligned, short ones centered
            messageTextView.textAlignment =
                if (messageString.length > 120) View.TEXT_ALIGNMENT_TEXT_START
                else View.TEXT_ALIGNMENT_CENTER
        }
        heading.setHeading()
        positiveButton.text = arguments?.positiveButtonText
        negativeButton.text = arguments?.negativeButtonText

        // dismiss runs first, so the dialog closes even when neither the constructor listener nor
        // the parent fragment resolves to a ConfirmationListener.
        positiveButton.setOnClickListener { _ ->
            dismiss()
            (onDialogConfirmation ?: parentFragment as? ConfirmationListener)?.onConfirmed()
        }
        negativeButton.setOnClickListener{ _ ->
            dismiss()
        }

        return view
    }

    /**
     * Invoked only from the positive button; cancelling has no callback.
     */
    interface ConfirmationListener {
        fun onConfirmed()
    }

    companion object {
        private val headerDelegate = BundleStringDelegate()
        private val messageDelegate = BundleStringDelegate()
        private val positiveButtonDelegate = BundleStringDelegate()
        private val negativeButtonDelegate = BundleStringDelegate()

        /**
         * These extension properties are public, so other code can read or write the same Bundle
         * values that the dialog reads in onCreateView.
         */
        var Bundle.header: String? by headerDelegate
        var Bundle.message: String? by messageDelegate
        var Bundle.positiveButtonText: String? by positiveButtonDelegate
        var Bundle.negativeButtonText: String? by negativeButtonDelegate

        /**
         * All four strings are non-null here, so a dialog built through create never skips the
         * message block in onCreateView.
         */
        private fun create(
            header: String,
            message: String,
            positiveButtonText: String,
            negativeButtonText: String,
            listener: ConfirmationListener?
        ): ConfirmationDialogFragment {
            val fragment = ConfirmationDialogFragment(listener)
            fragment.arguments = Bundle().apply {
                this.header = header
                this.message = message
                this.positiveButtonText = positiveButtonText
                this.negativeButtonText = negativeButtonText
            }
            return fragment
        }

        fun show(
            context: Context,
            header: String,
            message: String,
            positiveButtonText: String,
            negativeButtonText: String,
            onDialogConfirmation: ConfirmationListener
        ) {
            // When the listener is itself a Fragment, its childFragmentManager is used even if the
            // context is an activity, which makes that fragment the parentFragment the positive
            // button falls back to after recreation.
            val fragment = create(
                header,
                message,
                positiveButtonText,
                negativeButtonText,
                onDialogConfirmation,
            )
            ((onDialogConfirmation as? androidx.fragment.app.Fragment)?.childFragmentManager ?: (context as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager)?.let {
                // Shown in the listener fragment's child manager, else only when the context is a
                // FragmentActivity; any other context makes the call a silent no-op.
                fragment.show(it, "CONFIRMATION")
            }
        }
    }

}
