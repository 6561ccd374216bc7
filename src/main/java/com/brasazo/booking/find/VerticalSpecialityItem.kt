/*
 * A clickable row showing a VerticalObject's name and description. equals, hashCode and isSameItem
 * depend only on the wrapped object, and getVertical returns it to callers.
 */
package com.brasazo.booking.find

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.VerticalObject
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder

class VerticalSpecialityItem(
    private val vertical: VerticalObject
) : BaseAdapterItem<BaseViewHolder>() {

    override fun getLayoutId(): Int = R.layout.item_vertical_speciality

    override fun isClickable(): Boolean = true

    override fun isSameItem(other: BaseAdapterItem<*>): Boolean {
        return (other as? VerticalSpecialityItem)?.vertical == vertical
    }

    fun getVertical(): VerticalObject = vertical

    override fun equals(other: Any?): Boolean {
        return (other as? VerticalSpecialityItem)?.vertical == vertical
    }

    override fun hashCode(): Int = vertical.hashCode()

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.findViewById<TextView>(R.id.verticalName).text = vertical.name
        view.findViewById<TextView>(R.id.verticalDescription).text = vertical.description

        // The transition name is the vertical's name, not the position, so two rows with the same
        // name would share one transition name.
        view.findViewById<TextView>(R.id.verticalName).transitionName = vertical.name
    }
}
