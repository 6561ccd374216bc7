/*
 * A closed set of navigation requests that the React Native side can raise. The objects are
 * requests with no payload, and the data classes carry the values their handler needs.
 */
package com.brasazo.android.parenting.react

import unnamed.BookingSlot

sealed class NavAction {

    data class NavToDeepLink(val url: String) : NavAction()

    data class ShowTabBar(val show: Boolean) : NavAction()

    object OnReady : NavAction()

    object OnNavComplete : NavAction()

    object GetUpdatedAuth : NavAction()

    object BackAction : NavAction()

    object OpenDebugMenu : NavAction()

    data class TrackEvent(
        val eventName: String,
        val params: String?,
    ) : NavAction()

    data class BookAppointment(val practitionerId: Long, val bookingSlot: BookingSlot) : NavAction()
}
