/*
 * Watches the message field. After each edit, it saves the text to the draft in a launched
 * coroutine and enables the send button only when text is present. Nothing happens while the
 * fragment's arguments hold no draft id.
 */
package com.brasazo.messages.creation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.nullIfZero
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.getDraftMessageId
import com.brasazo.android.member.R.id as ViewIds

class DraftMessageTextWatcher(
    private val view: View,
    private val fragment: CreateMessageNoAttachmentsFragment
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        fragment.safeArgumentsBundle?.getDraftMessageId()?.let {
            fragment.launchIgnoringCancellation {
                fragment.draftMessageRepo.updateDraftText(it, s.toString())
            }

            // Sending is only possible once some text has been entered
            view.findViewById<Button>(ViewIds.sendButton).isEnabled = s?.length?.nullIfZero()?.let { true }
                ?: false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
