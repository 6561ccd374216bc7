/*
 * Sets the message field's length limit and then enables the field.
 */
package com.brasazo.messages.creation

import android.text.InputFilter
import android.widget.EditText
import com.brasazo.android.member.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The limit is read only when the action runs, so the caller can set it after construction.
 */
class CharLimitFilterAction(private val fragment: CreateMessageFragment, private val charLimit: Ref.IntRef) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Without a positive limit the default maximum message length applies
    if (charLimit.element > 0){
      // The filter is appended, so any filters already on the field still apply.
      fragment.requireView().findViewById<EditText>(R.id.messageEditText).filters += InputFilter.LengthFilter(charLimit.element)
    }else{
      fragment.requireView().findViewById<EditText>(R.id.messageEditText).filters += InputFilter.LengthFilter(fragment.resources.getInteger(R.integer.message_max_length))
    }
    // The field is enabled only after a limit is in place.
    fragment.requireView().findViewById<EditText>(R.id.messageEditText).isEnabled = true
  }
}
