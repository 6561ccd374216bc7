package com.brasazo.core.ui.health

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.ChildInfo
import io.reactivex.functions.Consumer

class ChildActionObserver(
    val v: ChildInfoView,
    val c: ChildInfo,
    val entry: ChildrenListEntry<*, *>,
    val pv: View
) : Consumer<Pair<ChildInfo, Int>> {
    /**
     * Acts on the child carried by the event, not the c field. Menu ids other than delete and edit
     * are ignored.
     */
    override fun accept(t: Pair<ChildInfo, Int>) {
        val (child, menuid) = t
        when (menuid) {
            R.id.action_delete -> ChildrenListEntry.deleteChildClick(entry, v, child)
            R.id.action_edit -> ChildrenListEntry.editChildClick(entry, v, child)
        }
    }
}
