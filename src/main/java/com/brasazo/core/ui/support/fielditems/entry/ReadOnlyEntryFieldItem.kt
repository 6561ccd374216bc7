/*
 * A field that displays a string from the input and never changes the output. Tapping the text
 * opens a notice dialog with a fixed string resource, and the shown value is saved to and restored
 * from a Bundle as a plain string.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import unnamed.SimpleNoticeDialog
import com.brasazo.android.member.R.id as ViewIds

/**
 * The setter returns the output unchanged, and the hint resource is 0.
 */
class ReadOnlyEntryFieldItem<I>(
    stateKey: String,
    labelResId: Int,
    private val valueId: Int,
    getter: (I) -> String?,
    private val layoutId: Int = R.layout.item_entry_field_read_only_text,
) : StatefulFieldItem<I, I, String, String>(
    stateKey,
    labelResId,
    0,
    getter,
    setter = { output, _ -> output },
) {
    // The dialog opens only when the valueId resource resolves to a non-null string.
    private fun showValue(view: View) {
        getResString(valueId)?.let {
            SimpleNoticeDialog.show(view.context, it)
        }
    }

    override fun bindViewElements(view: View): Unit = with(view) {
        findViewById<TextView>(ViewIds.textEdit).setOnClickListener {
            showValue(this)
        }
    }

    // A null value clears the text view instead of leaving the old text.
    override fun showValue(view: View, value: String?): Unit = with(view) {
        findViewById<TextView>(ViewIds.textEdit).text = value ?: ""
    }

    override fun readValue(bundle: Bundle, key: String): String? = bundle.getString(key)
    override fun writeValue(value: String, bundle: Bundle, key: String) {
        bundle.putString(key, value)
    }

    override fun getLayoutRes(): Int = layoutId
}
