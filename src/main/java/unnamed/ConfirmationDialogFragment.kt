/*
 * Shows a two-button confirmation dialog. Its texts travel in the fragment arguments through the
 * Bundle extension properties, while the listener stays on the instance. show builds the fragment
 * through createInstance and attaches it to a fragment manager. onCreateView later reads the
 * arguments back into the views and wires the buttons.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brasazo.android.member.R
import com.brasazo.utility.BundleStringDelegate

/**
 * The listener is held only by this instance and is not stored in the arguments. When it is null,
 * as after recreation, the parent fragment it was shown from is the listener; without one,
 * confirming just dismisses.
 */
class ConfirmationDialogFragment(val onDialogConfirmation: ConfirmationListener? = null) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_confirmation_dialog, container, false)
        val headingText = view.findViewById<TextView>(R.id.headingText)
        val messageText = view.findViewById<TextView>(R.id.messageText)
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)
        val negativeButton = view.findViewById<Button>(R.id.negativeButton)

        headingText.text = arguments?.header
        // A null message leaves the TextView's text and alignment as the layout defines them.
        arguments?.message?.let {
            messageText.text = it
            // If the message is long,
            // start-align it instead of centering it
            messageText.textAlignment = if (it.length > 120) {
                TextView.TEXT_ALIGNMENT_TEXT_START
            } else {
                TextView.TEXT_ALIGNMENT_CENTER
            }
        }
        positiveButton.text = arguments?.positiveButtonText

        negativeButton.text = arguments?.negativeButtonText
        // Callbacks
        positiveButton.setOnClickListener {
            // The dialog is dismissed before the listener runs, and the parent-fragment fallback
            // is looked up at click time.
            dismiss()
            (onDialogConfirmation ?: parentFragment as? ConfirmationListener)?.onConfirmed()
        }
        negativeButton.setOnClickListener { dismiss() }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These Bundle extensions write the arguments in createInstance and read them back in
         * onCreateView.
         */
        var Bundle.header: String? by BundleStringDelegate()
        var Bundle.message: String? by BundleStringDelegate()
        var Bundle.positiveButtonText: String? by BundleStringDelegate()
        var Bundle.negativeButtonText: String? by BundleStringDelegate()

        private fun createInstance(
            header: String,
            message: String,
            positiveButtonText: String,
            negativeButtonText: String,
            listener: ConfirmationListener,
        ): ConfirmationDialogFragment {
            // The listener goes to the constructor; only the four strings go into the arguments.
            val fragment = ConfirmationDialogFragment(listener)
            fragment.arguments = Bundle().apply {
                this.header = header
                this.message = message
                this.positiveButtonText = positiveButtonText
                this.negativeButtonText = negativeButtonText
            }

            return fragment
        }

        fun show(context: Context, header: String, message: String, positiveButtonText: String, negativeButtonText: String, onDialogConfirmation: ConfirmationListener) {
            val fragment = createInstance(header, message, positiveButtonText, negativeButtonText, onDialogConfirmation)
            ((onDialogConfirmation as? Fragment)?.childFragmentManager ?: (context as? FragmentActivity)?.supportFragmentManager)?.let {
                fragment.show(it, "CONFIRMATION")
            }
        }
    }

    fun interface ConfirmationListener {
        fun onConfirmed()
    }
}
