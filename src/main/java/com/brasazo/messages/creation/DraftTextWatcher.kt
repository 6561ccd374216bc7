/*
 * Saves each change to the message text into the current draft and switches the send button on or
 * off. The draft is found through the fragment's draft ID argument, and the button through the
 * given view.
 */
package com.brasazo.messages.creation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.nullIfZero
import com.brasazo.android.member.R.id as ViewIds

class DraftTextWatcher(
    private val view: View,
    private val fragment: CreateMessageFragment,
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Without a draft ID in the arguments, nothing is saved and the button state does not
        // change.
        fragment.getArgs()?.let(CreateMessageFragment::getDraftId)?.also { messageId ->
            fragment.launchIgnoringCancellation {
                fragment.draftMessageRepo.updateDraftText(messageId, editable.toString())
            }
            // The button is enabled only for non-empty text; a length of zero becomes null through
            // nullIfZero.
            view.findViewById<ImageView>(ViewIds.send_message_button).isEnabled =
                editable?.length?.nullIfZero() != null
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
