/*
 * Checks how the dashboard item factory turns backend data into list items. The fetched
 * dashboard's cards map to a fixed sequence of item classes. Action data maps by its type and
 * compact flag, and model objects map only when they are appointments. The fragment is injected
 * but never shown, and its repositories and factory are borrowed. The item context gets the global
 * scope and two no-op lambdas.
 */
package com.brasazo.core.dashboard

import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.appointments.AppointmentListFragment
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.actions.ActionType
import com.brasazo.core.dashboard.item.ActionQueryItem
import com.brasazo.core.dashboard.item.CompactActionItem
import com.brasazo.core.dashboard.item.DashboardAppointmentItem
import com.brasazo.core.dashboard.item.v3.CarouselContainerItem
import com.brasazo.core.dashboard.item.v3.DashboardV3AppointmentReminderItem
import com.brasazo.core.dashboard.item.v3.DashboardV3LiveEventHeadingItem
import com.brasazo.core.dashboard.item.v3.DashboardV3BannerItem
import com.brasazo.core.dashboard.item.v3.DashboardV3PregnancyHeaderItem
import com.brasazo.core.dashboard.item.v3.InformationHeaderItem
import com.brasazo.core.dashboard.model.DashboardActionDatum
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ModelObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.GlobalScope
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class DashboardItemFactoryTest {

    @get:Rule
    val session = MemberSession { seed -> seed.getAsJsonArray("appointments").add(appointment(5001, Instant.now().plus(2, DAYS))) }

    private val fragment by lazy { DashboardFragment().also { session.injector().inject(it) } }
    private val context by lazy { DashboardItemContext(fragment.assetRepo, fragment.userRepo, GlobalScope, {}, {}) }

    @Test
    fun eachBackendCardTypeBecomesItsItem() {
        val cards = session.await { fragment.dashboardRepo.fetchDashboard(null) }
        assertEquals(
            // The seed's blocks, with the booked appointment after the header, then the curriculum's carousel and the live classes.
            listOf(DashboardV3PregnancyHeaderItem::class, DashboardV3AppointmentReminderItem::class, DashboardV3BannerItem::class, CarouselContainerItem::class,
                InformationHeaderItem::class, CarouselContainerItem::class, DashboardV3LiveEventHeadingItem::class),
            cards.map { fragment.itemFactory.createItem(it, context)?.let { item -> item::class } }
        )
    }

    /**
     * Fills every other field with fixed values, so only the type, the compact flag, the
     * parameters and the URI vary between cases.
     */
    private fun action(type: ActionType, compact: Boolean, parameters: Bundle?, uri: String? = null) = DashboardActionDatum(
        "a", "Action", type, 1, emptySet(), null, null, null, null, uri, parameters, compact, NavVector.Home, true, null, R.color.white
    )

    @Test
    fun actionsBecomeCompactOrQueryItemsUnlessTheyCannotRunAndOnlyAppointmentsBecomeModelItems() {
        val toast = Bundle().apply { putString("message", "Hi") }
        assertTrue(fragment.itemFactory.createItem(action(ActionType.TOAST, true, toast), context) is CompactActionItem)
        // The same toast action becomes a query item when it is not compact.
        assertTrue(fragment.itemFactory.createItem(action(ActionType.TOAST, false, toast), context) is ActionQueryItem)
        // A deep link with neither parameters nor a URI cannot run, so the factory returns null.
        assertNull(fragment.itemFactory.createItem(action(ActionType.DEEP_LINK, false, null), context))

        val repo = AppointmentListFragment().also { session.injector().inject(it) }.appointmentRepo
        // first() fails the test if the query returns no appointment.
        val appointment = session.await { repo.queryAppointments(AppointmentQuerySpec()) }.first()
        assertTrue(fragment.itemFactory.createItem(DashboardModelObjectDatum("x", "x", modelObject = appointment), context) is DashboardAppointmentItem)
        // Any other ModelObject, here one that only supplies an id, yields null.
        assertNull(fragment.itemFactory.createItem(DashboardModelObjectDatum("y", "y", modelObject = object : ModelObject { override fun getModelId() = 1L }), context))
    }
}
