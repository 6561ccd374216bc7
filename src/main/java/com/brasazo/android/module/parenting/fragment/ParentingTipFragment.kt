/*
 * Shows one parenting tip in a fragment. The tip and a background color resource arrive in the
 * arguments bundle built by createArguments, are read in onCreate and are bound to the inflated
 * layout in onViewCreated. Title, subtitle and body are always set. Each of the four optional
 * sections is hidden when blank and formatted otherwise. Picasso loads the image from the tip's
 * URL.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.util.AndroidException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import formatting.TextFormatter
import model.ParentingTip
import res.R
import util.formatTitle

class ParentingTipFragment : Fragment() {

    private lateinit var task: ParentingTip
    private var backgroundColor: Int = android.R.color.transparent

    // Hides the view when there is no text to show
    private fun TextView.bindSectionText(text: String?) {
        // Whitespace-only text counts as missing too, so such a section is hidden rather than
        // shown empty.
        if (text.isNullOrBlank()) {
            this.visibility = View.GONE
        } else {
            this.text = TextFormatter.format(text)
            this.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with arguments holding a "task" tip, or creation fails here
        // with an AndroidException.
        task = arguments?.getParcelable<ParentingTip>("task") ?: throw AndroidException("no argument task")
        // The stored value is treated as a color resource id, not a packed color, because
        // onViewCreated resolves it through ContextCompat.getColor.
        backgroundColor = arguments?.getInt("bk.color") ?: android.R.color.transparent
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_parenting_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // backgroundColor is a resource id, so it is resolved to an actual color against the
        // current context before use.
        view.findViewById<View>(R.id.container)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), backgroundColor))
        view.findViewById<TextView>(R.id.title).text = task.title?.formatTitle()
        view.findViewById<TextView>(R.id.subtitle).text = task.subtitle
        view.findViewById<TextView>(R.id.body).text = task.body
        view.findViewById<TextView>(R.id.section0).bindSectionText(task.section0)
        view.findViewById<TextView>(R.id.section1).bindSectionText(task.section1)
        view.findViewById<TextView>(R.id.section2).bindSectionText(task.section2)
        view.findViewById<TextView>(R.id.section3).bindSectionText(task.section3)
        Picasso.get().load(task.imageUrl).into(view.findViewById<ImageView>(R.id.image))
    }

    companion object {
        /**
         * Creates [Bundle]
         */
        fun createArguments(topic: ParentingTip, color: Int): Bundle {
            // The keys "task" and "bk.color" must match the ones onCreate reads.
            return Bundle().apply {
                this.putParcelable("task", topic)
                this.putInt("bk.color", color)
            }
        }
    }
}
