/*
 * Gives page-cache rows stable ids: an AppointmentPage uses its appointment's id, and any other
 * item, or a page with no id, gets -1.
 */
package com.brasazo.feature.appointments

import pagecache.PageCacheAdapter
import pages.AppointmentPage

internal class AppointmentAdapter : PageCacheAdapter() {
    init {
        setHasStableIds(true)
    }
    override fun getItemId(position: Int): Long =
        (getItem(position) as? AppointmentPage)
            ?.appointment
            ?.id
            ?.toLong()
            ?: -1L
}
