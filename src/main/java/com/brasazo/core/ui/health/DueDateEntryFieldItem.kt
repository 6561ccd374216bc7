/*
 * A date entry field that changes its dropdown once a due date is set. With no value, the tap goes
 * to the base DateFieldItem picker. With a value, it shows an accessible popup menu whose items
 * either reopen the date picker or send the hosting activity to the My Programs screen. Getter,
 * setter and validator pass straight through to the base class.
 */
package com.brasazo.core.ui.health

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.widgets.AccessiblePopupWindow
import com.brasazo.utility.extensions.findActivity
import org.threeten.bp.LocalDate

class DueDateEntryFieldItem<I : Any, O : Any>(
    stateKey: String,
    labelResId: Int,
    hintResId: Int,
    getter: (I) -> LocalDate?,
    setter: (O, LocalDate?) -> O,
    validator: ((LocalDate?, Boolean) -> Int?)? = null,
) : DateFieldItem<I, O>(stateKey, labelResId, hintResId, getter, setter, validator) {

    // Without a due date the regular picker opens; otherwise offer edit / transition options.
    override fun onDropdownClick(v: View) {
        when {
            getCurrentValue() == null -> super.onDropdownClick(v)
            else -> showPopupMenu(v)
        }
    }

    private fun showPopupMenu(anchor: View) {
        val context = anchor.context
        val menu = AccessiblePopupWindow(
            context,
            anchor,
            R.menu.due_date_menu,
            R.dimen.pregnancy_entry_view_width,
            onItemSelected = { itemId ->
                when (itemId) {
                    // The edit item reopens the same date picker so the existing due date can be
                    // changed.
                    R.id.action_edit -> showDatePicker()
                    // The anchor view is passed along so the hosting activity can be looked up
                    // from it.
                    R.id.action_goto_transition -> navigateToTransition(anchor)
                }
            },
        )
        menu.show()
    }

    private fun navigateToTransition(anchor: View) {
        // If no activity can be found from the view's context, the safe call skips navigation
        // without any error.
        anchor.findActivity()?.navigateTo(NavVector.MyPrograms())
    }
}
