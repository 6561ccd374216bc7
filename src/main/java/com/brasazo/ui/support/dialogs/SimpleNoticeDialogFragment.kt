/*
 * Shows a one-button notice with an optional title and a message passed through TextFormatter.
 * Both values travel in the arguments Bundle through extension properties backed by
 * BundleTextDelegate. create fills those arguments, and show adds the dialog only to a
 * FragmentActivity's supportFragmentManager. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.brasazo.ui.support.dialogs

import accessibility.setHeading
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import databinding.NoticeBinding
import properties.BundleTextDelegate
import text.TextFormatter

class SimpleNoticeDialogFragment : DialogFragment() {
    /**
     * Non-null only while the view exists; getBinding throws if called outside that window.
     */
    private var binding: NoticeBinding? = null
    private fun getBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NoticeBinding.inflate(inflater, container, false)

        // The title view is changed only when a title is present; otherwise it keeps the
        // visibility set in the layout.
        val title = arguments?.title
        if(title != null) {
            getBinding().titleText.text = title
            getBinding().titleText.visibility = View.VISIBLE
            getBinding().titleText.setHeading()
        }

        // A missing message becomes an empty string, so the formatter always gets a non-null value
        // and the empty text, of length 0, is centered.
        val message = arguments?.message ?: ""
        getBinding().messageText.text = TextFormatter.format(message)
        // Long messages are start-aligned, short ones centered
        getBinding().messageText.textAlignment =
            if (message.length > 120) View.TEXT_ALIGNMENT_TEXT_START
            else View.TEXT_ALIGNMENT_CENTER

        getBinding().closeButton.setOnClickListener{ _ -> dismiss() }
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    companion object {
        private val titleDelegate = BundleTextDelegate()
        private val messageDelegate = BundleTextDelegate()

        var Bundle.title: String? by titleDelegate
        var Bundle.message: String? by messageDelegate

        internal fun create(
            title: String?,
            message: String
        ): SimpleNoticeDialogFragment {
            val fragment = SimpleNoticeDialogFragment()
            fragment.arguments = Bundle().apply {
                this.title = title
                this.message = message
            }
            return fragment
        }

        /**
         * A context that is not a FragmentActivity shows nothing, and the default null title
         * leaves the title view untouched.
         */
        fun show(context: Context, message: String, title: String? = null) {
            val fragment = create(title, message)
            (context as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.let {
                fragment.show(it, "SIMPLE_NOTICE")
            }
        }
    }

}
