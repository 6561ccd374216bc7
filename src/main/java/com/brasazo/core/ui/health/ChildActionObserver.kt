package com.brasazo.core.ui.health

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.ChildInfo
import io.reactivex.functions.Consumer

class ChildActionObserver(
    val childView: ChildInfoView,
    val childInfo: ChildInfo,
    val entry: ChildrenListEntry<*, *>,
    val parentView: View
) : Consumer<Pair<ChildInfo, Int>> {
    /**
     * Acts on the child carried by the event, not the childInfo field. Menu ids other than delete and edit
     * are ignored.
     */
    override fun accept(event: Pair<ChildInfo, Int>) {
        val (child, menuid) = event
        when (menuid) {
            R.id.action_delete -> ChildrenListEntry.deleteChildClick(entry, childView, child)
            R.id.action_edit -> ChildrenListEntry.editChildClick(entry, childView, child)
        }
    }
}
