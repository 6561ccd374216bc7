package com.brasazo.core.appointments

import androidx.recyclerview.widget.RecyclerView
import com.brasazo.core.dashboard.item.DashboardAppointmentItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class AppointmentIdAdapter internal constructor() : ItemListAdapter<ItemViewHolder>() {

    init {
        setHasStableIds(true)
    }

    /**
     * Items that are not appointments, or have no appointment id, all report NO_ID as their
     * stable id.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        val id = (item as? DashboardAppointmentItem)?.appointment?.appointmentId
        return if (id != null) {
            id.id
        } else {
            RecyclerView.NO_ID
        }
    }

}
