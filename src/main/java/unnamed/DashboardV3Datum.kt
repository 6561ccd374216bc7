/*
 * Pairs a trackable card with the dashboard styling values DashboardStyle requires. Unset fields
 * default to order 1000, the CONTENT category, card display and no background color.
 */
package unnamed

import com.brasazo.core.dashboard.model.DashboardCategory
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.joint.model.dashboard.cards.TrackableCard

data class DashboardV3Datum(
    val cardData: TrackableCard,
    override val dashboardId: String,
    override val order: Int = 1000,
    override val categories: Set<DashboardCategory> = setOf(DashboardCategory.CONTENT),
    override val title: String,
    override val showAsCard: Boolean = true,
    override val backgroundColor: Int? = null
) : DashboardStyle
