/*
 * Holds a message as a parcelable action that shows it as a long toast on the given context when
 * run.
 */
package com.brasazo.core.dashboard.actions

import android.content.Context
import android.widget.Toast
import kotlinx.parcelize.Parcelize

/** Shows [message] as a long toast (ActionType.TOAST). */
@Parcelize
class ToastAction(private val message: String) : ContextualAction {
    override fun run(context: Context, queryResponse: ActionQueryResponse) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
