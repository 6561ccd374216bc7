/*
 * Copies a dashboard card's tracking fields onto EventAttributes and converts the attributes to
 * and from an Android Bundle.
 */
package com.brasazo.core.analytics.attributes

import android.os.Bundle

import com.brasazo.joint.model.dashboard.cards.DashboardV3TrackingAttributes

import unnamed.toBundle as toBundleMap
import unnamed.toMap

fun EventAttributes.applyDashboardV3Attributes(
    attributes: DashboardV3TrackingAttributes
) {
    setCardType(attributes.cardType)
    setCardUuid(attributes.cardUuid)
    setSelectedWeek(attributes.selectedWeek)
    setCardPosition(attributes.cardPosition)
}

fun EventAttributes.toBundle(): Bundle = attributes.toBundleMap()

fun Bundle.toEventAttributes(): EventAttributes {
    // Throws IllegalArgumentException when the Bundle has no event_name string; otherwise every
    // Bundle entry becomes an attribute.
    requireNotNull(getString("event_name")) {
        "Required value was null."
    }
    return EventAttributes(toMap().toMutableMap())
}
