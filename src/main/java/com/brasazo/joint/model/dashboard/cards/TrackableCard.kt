/*
 * Exposes a dashboard card's analytics attributes, which may be null.
 */
package com.brasazo.joint.model.dashboard.cards

interface TrackableCard {
    val trackingAttributes: DashboardV3TrackingAttributes?
}
