/*
 * Binds the header row of the get care list. Its search text forwards taps to the
 * searchClickHandler supplied by the owner and carries an accessibility delegate that labels its
 * click action with a search hint.
 */
package com.brasazo.booking.find

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.getStringById
import unnamed.AdapterItem
import unnamed.CoroutineBound
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class SearchHeaderItem(
    val searchClickHandler: () -> Unit
) : AdapterItem<ItemViewHolder>(), CoroutineBound {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val containerView = viewHolder.itemView
        with(containerView) {
            findViewById<TextView>(ViewIds.searchText)
                .setOnClickListener { searchClickHandler() }

            val getCareTitle = findViewById<TextView>(ViewIds.searchText)
            // The delegate goes on the same view that holds the click listener, so the spoken hint
            // describes the action that view performs.
            getCareTitle.accessibilityDelegate =
                SearchHeaderAccessibilityDelegate(
                    containerView
                )
        }

    }

    override val threadAffinity: Int
        get() = 2


    override fun getLayoutId() = R.layout.item_get_care_header

    class SearchHeaderAccessibilityDelegate(private val itemView: View): View.AccessibilityDelegate(){
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // super runs first so the default node info exists before the labelled click action is
            // added to it.
            info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, itemView.getStringById(R.string.accessibility_search_action_hint)))
        }
    }
}
