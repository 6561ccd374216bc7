/*
 * Shows a dismissible notice with a message and an optional title. Both travel in the fragment's
 * arguments Bundle through delegated extension properties, which newInstance writes and
 * onCreateView reads back.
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
import androidx.fragment.app.FragmentActivity
import com.brasazo.android.member.R
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.android.member.R.id as ViewIds

class SimpleNoticeDialog : DialogFragment() {

    companion object {
        private val titleDelegate = BundleStringDelegate()
        private val messageDelegate = BundleStringDelegate()

        /**
         * Bundle extension properties backed by the shared delegates, so newInstance and
         * onCreateView use the same argument storage.
         */
        var Bundle.title by titleDelegate
        var Bundle.message by messageDelegate

        fun newInstance(title: String?, message: String) = SimpleNoticeDialog().apply {
            arguments = Bundle().apply {
                this.title = title
                this.message = message
            }
        }

        /**
         * Does nothing unless context is a FragmentActivity, and shows the dialog under the
         * SIMPLE_NOTICE tag.
         */
        fun show(context: Context, message: String, title: String? = null) {
            newInstance(title, message).let {
                (context as? FragmentActivity)?.supportFragmentManager?.let { fragmentManager ->
                    it.show(fragmentManager, "SIMPLE_NOTICE")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_simple_notice_dialog, container, false)

        // The title view is left as the layout defines it unless a title was given, and a given
        // title also makes it visible.
        arguments?.let { args ->
            args.title?.let { title ->
                view.findViewById<TextView>(ViewIds.messageTitle).apply {
                    text = title
                    visibility = View.VISIBLE
                }
            }
        }

        // A missing arguments Bundle or message falls back to an empty string.
        val message = arguments?.message ?: ""
        val messageView = view.findViewById<TextView>(ViewIds.messageText)
        messageView.text = MessageFormatter.format(message)
        // Long messages read better start-aligned than centered
        messageView.textAlignment = if (message.length > 120) {
            View.TEXT_ALIGNMENT_TEXT_START
        } else {
            View.TEXT_ALIGNMENT_CENTER
        }

        view.findViewById<Button>(ViewIds.dismissButton).setOnClickListener {
            dismiss()
        }

        return view
    }
}
