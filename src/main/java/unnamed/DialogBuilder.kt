/*
 * Inflates a layout once and wraps it in an AlertDialog, letting callers set text and click
 * handlers by view id before building the dialog. Handlers receive the dialog stored by create, so
 * create, directly or through show, must run before any click fires. Unknown ids throw
 * IllegalArgumentException naming the resource.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog

class DialogBuilder(
    context: Context,
    layoutId: Int
) {
    private val view = LayoutInflater.from(context).inflate(layoutId, null)
    private val builder = AlertDialog.Builder(context).apply {
        setView(view)
    }

    private lateinit var dialog: Dialog

    fun create(): AlertDialog = builder.create().also {
        dialog = it
    }

    fun setButton(
        @IdRes id: Int,
        overrideText: CharSequence? = null,
        handler: (dialog: Dialog, view: View) -> Unit
    ): DialogBuilder {
        view.findViewById<View?>(id)?.apply {
            // Reads dialog when the click happens, not when it is registered, so setButton may be
            // called before create.
            setOnClickListener { handler(dialog, it) }
            (this as? TextView)?.let { textView ->
                overrideText?.let(textView::setText)
            }
        } ?: throw IllegalArgumentException("Id ${builder.context.resources.getResourceName(id)} not found")

        return this
    }

    fun setText(
        @IdRes id: Int,
        text: CharSequence
    ): DialogBuilder {
        view.findViewById<TextView?>(id)?.apply {
            this.text = text
        } ?: throw IllegalArgumentException("Id ${builder.context.resources.getResourceName(id)} not found")

        return this
    }

    fun show() {
        create().show()
    }
}
