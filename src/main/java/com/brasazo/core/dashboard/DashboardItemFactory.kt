/*
 * Turns dashboard data entries into adapter items, returning null for any entry it has no item
 * for. createItem switches on the entry's runtime type: card-style entries go to createCardItem,
 * which switches again on the card payload, while the other entry kinds are built directly, some
 * with the full DashboardItemContext and some with only its asset repository. Action entries first
 * need an action from the ContextualActionFactory, and model-object entries are matched by the
 * runtime type of the object they wrap. The factory holds no state besides the action factory, so
 * one instance can serve any number of calls.
 */
package com.brasazo.core.dashboard

import com.brasazo.core.dashboard.actions.ContextualActionFactory
import com.brasazo.core.dashboard.item.ActionQueryItem
import com.brasazo.core.dashboard.item.CompactActionItem
import com.brasazo.core.dashboard.item.CurriculumCardItem
import com.brasazo.core.dashboard.item.DashboardAppointmentItem
import com.brasazo.core.dashboard.item.DashboardCardItem
import com.brasazo.core.dashboard.item.DashboardMenuItem
import com.brasazo.core.dashboard.item.GroupHeadingItem
import com.brasazo.core.dashboard.item.v3.CarouselContainerItem
import com.brasazo.core.dashboard.item.v3.DashboardV3MenuItem
import com.brasazo.core.dashboard.item.v3.DashboardV3ActionMenuItem
import com.brasazo.core.dashboard.item.v3.DashboardV3AppointmentReminderItem
import com.brasazo.core.dashboard.item.v3.DashboardV3BannerItem
import com.brasazo.core.dashboard.item.v3.DashboardV3BookingCalloutItem
import com.brasazo.core.dashboard.item.v3.DashboardV3CareItem
import com.brasazo.core.dashboard.item.v3.DashboardV3FertilityItem
import com.brasazo.core.dashboard.item.v3.DashboardV3LibraryFootingItem
import com.brasazo.core.dashboard.item.v3.DashboardV3LiveEventHeadingItem
import com.brasazo.core.dashboard.item.v3.DashboardV3PregnancyHeaderItem
import com.brasazo.core.dashboard.item.v3.DashboardV3ProviderDayTimeFilterItem
import com.brasazo.core.dashboard.item.v3.FaqListItem
import com.brasazo.core.dashboard.item.v3.InformationHeaderItem
import com.brasazo.core.dashboard.item.v3.LibraryHeadingItem
import com.brasazo.core.dashboard.item.v3.LibraryResourceItem
import com.brasazo.core.dashboard.item.v3.LiveClassItem
import com.brasazo.core.dashboard.item.v3.NavigationListItem
import com.brasazo.core.dashboard.item.v3.OrganizationItem
import com.brasazo.core.dashboard.item.v3.OrganizationResourceItem
import com.brasazo.core.dashboard.item.v3.PostpartumHeaderItem
import com.brasazo.core.dashboard.item.v3.ResourcesHeaderItem
import com.brasazo.core.dashboard.item.v3.SymptomsLookoutItem
import com.brasazo.core.dashboard.model.DashboardActionDatum
import com.brasazo.core.dashboard.model.DashboardCurriculumCardDatum
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.DashboardGroupHeadingDatum
import com.brasazo.core.dashboard.model.DashboardMenuDatum
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.dashboard.cards.ActionMenuCard
import com.brasazo.joint.model.dashboard.cards.AppointmentReminderCard
import com.brasazo.joint.model.dashboard.cards.BannerCard
import com.brasazo.joint.model.dashboard.cards.BookingCalloutCard
import com.brasazo.joint.model.dashboard.cards.CareCard
import com.brasazo.joint.model.dashboard.cards.CarouselContainerCard
import com.brasazo.joint.model.dashboard.cards.FaqListCard
import com.brasazo.joint.model.dashboard.cards.FertilityStatusCard
import com.brasazo.joint.model.dashboard.cards.InformationCard
import com.brasazo.joint.model.dashboard.cards.LibraryFootingCard
import com.brasazo.joint.model.dashboard.cards.LibraryHeadingCard
import com.brasazo.joint.model.dashboard.cards.LibraryResourceCard
import com.brasazo.joint.model.dashboard.cards.LiveClassCard
import com.brasazo.joint.model.dashboard.cards.LiveEventsHeadingCard
import com.brasazo.joint.model.dashboard.cards.NavCard
import com.brasazo.joint.model.dashboard.cards.NavigationActionListCard
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesHeadingCard
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesItemCard
import com.brasazo.joint.model.dashboard.cards.PostpartumHeaderCard
import com.brasazo.joint.model.dashboard.cards.PregnancyHeaderCard
import com.brasazo.joint.model.dashboard.cards.ProviderDayTimeFilterCard
import com.brasazo.joint.model.dashboard.cards.QuadrantHeaderCard
import com.brasazo.joint.model.dashboard.cards.ResourcesHeaderContainerCard
import com.brasazo.joint.model.dashboard.cards.SymptomsCard

import unnamed.DashboardNavItem
import unnamed.DashboardV3Datum

/**
 * actionFactory is used only for DashboardActionDatum entries.
 */
class DashboardItemFactory(private val actionFactory: ContextualActionFactory) {
    /**
     * Maps each listed card payload class to exactly one item class, passing the entry, the
     * context and the already-smart-cast card. In a when on types the first matching branch wins,
     * so if one card class extended another listed here, the earlier branch would take it. A card
     * class not listed, or a null payload, yields null.
     */
    private fun createCardItem(datum: DashboardV3Datum, context: DashboardItemContext): DashboardCardItem? =
        when(val card = datum.cardData) {
            is NavCard -> DashboardNavItem(datum, context, card)
            is PregnancyHeaderCard -> DashboardV3PregnancyHeaderItem(datum, context, card)
            is PostpartumHeaderCard -> PostpartumHeaderItem(datum, context, card)
            is LibraryHeadingCard -> LibraryHeadingItem(datum, context, card)
            is LibraryResourceCard -> LibraryResourceItem(datum, context, card)
            is LibraryFootingCard -> DashboardV3LibraryFootingItem(datum, context, card)
            is BannerCard -> DashboardV3BannerItem(datum, context, card)
            is CarouselContainerCard -> CarouselContainerItem(datum, context, card)
            is CareCard -> DashboardV3CareItem(datum, context, card)
            is AppointmentReminderCard -> DashboardV3AppointmentReminderItem(datum, context, card)
            is ProviderDayTimeFilterCard -> DashboardV3ProviderDayTimeFilterItem(datum, context, card)
            is OrganizationResourcesItemCard -> OrganizationResourceItem(datum, context, card)
            is OrganizationResourcesHeadingCard -> OrganizationItem(datum, context, card)
            is NavigationActionListCard -> NavigationListItem(datum, context, card)
            is FaqListCard -> FaqListItem(datum, context, card)
            is ActionMenuCard -> DashboardV3ActionMenuItem(datum, context, card)
            is InformationCard -> InformationHeaderItem(datum, context, card)
            is SymptomsCard -> SymptomsLookoutItem(datum, context, card)
            is BookingCalloutCard -> DashboardV3BookingCalloutItem(datum, context, card)
            is LiveClassCard -> LiveClassItem(datum, context, card)
            is LiveEventsHeadingCard ->  DashboardV3LiveEventHeadingItem(datum, context, card)
            is ResourcesHeaderContainerCard -> ResourcesHeaderItem(datum, context, card)
            is QuadrantHeaderCard -> DashboardV3MenuItem(datum, context, card)
            is FertilityStatusCard -> DashboardV3FertilityItem(datum, context, card)
            else -> null
        }

    /**
     * The unchecked cast in the model-object branch is why this suppression is needed: the type
     * argument of DashboardModelObjectDatum is erased at runtime, so it cannot be checked
     * directly.
     */
    @Suppress("UNCHECKED_CAST")
    fun createItem(datum: DashboardStyle, itemContext: DashboardItemContext): DashboardCardItem? {
        // Curriculum, menu, group heading and action items take only this repository, not the
        // whole context.
        val assetRepo = itemContext.assetRepo
        // Entry kinds not matched by any branch fall through to null.
        return when (datum) {
            is DashboardV3Datum -> createCardItem(datum, itemContext)
            is DashboardDynamicCardDatum -> {
                // The entry carries its own creator function, called with the entry itself and the
                // context; whatever it returns, including null, is the result.
                datum.itemCreator.invoke(datum, itemContext)
            }
            is DashboardCurriculumCardDatum -> {
                CurriculumCardItem(datum, assetRepo)
            }
            is DashboardMenuDatum -> {
                DashboardMenuItem(datum, assetRepo)
            }
            is DashboardGroupHeadingDatum -> {
                GroupHeadingItem(datum, assetRepo)
            }
            is DashboardActionDatum -> {
                // If createAction returns null the let block is skipped and no item is made for
                // this entry. For example, an entry with compact set and a non-null action becomes
                // a CompactActionItem; the same entry with compact false becomes an
                // ActionQueryItem.
                actionFactory.createAction(datum)?.let {
                    when {
                        // Both action item kinds receive an empty trailing lambda, so any call an
                        // item makes on it has no effect.
                        datum.compact -> CompactActionItem(datum, it, assetRepo) {}
                        else -> ActionQueryItem(
                            datum,
                            assetRepo,
                            it
                        ) {}
                    }
                }
            }
            is DashboardModelObjectDatum<*> -> {
                // Only a wrapped Appointment leads to an item, and the cast to
                // DashboardModelObjectDatum<Appointment> holds because this branch has just
                // checked modelObject's runtime type. That item gets the full context and a fixed
                // string argument; any other wrapped object, or null, gives null.
                when (datum.modelObject) {
                    is Appointment -> DashboardAppointmentItem(datum as DashboardModelObjectDatum<Appointment>, itemContext, "and_videoAppt_dashboard_launch_cta")
                    else -> null
                }
            }
            else -> null
        }
    }
}
