package com.brasazo.ui.support.widgets

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import ix.applyLinkHandler
import ix.createLinkedText

class ViewFaqWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        linksClickable = true
        // Without this movement method the link spans in the text do not receive clicks.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setFaqText(text: String? = null, handler: (String) -> Unit) {
        // If text is provided then it is set here, otherwise
        // the text already on the widget is used
        if (text != null) {
            setText(
                createLinkedText(text, false, handler)
            )
        } else {
            // With no text given, handler is attached to the links in the text already shown.
            applyLinkHandler(this, false, handler)
        }
    }
}
