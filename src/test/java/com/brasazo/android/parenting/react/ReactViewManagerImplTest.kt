/*
 * Robolectric tests that check how ReactViewManagerImpl links React Native and native code, in
 * both directions. Messages posted through ReactMessageModule should reach the callback given to
 * getReactView as NavAction values, and ParentingRnProps should become the root view's launch
 * properties and, when changed, events emitted to JS. Each test attaches a HostFragment to a fully
 * set-up activity and then asks the manager for a view. fromJs and sentToJs dereference
 * currentReactContext with !!, so they throw if no React context exists; the tests call them only
 * after getReactView. The shared actions list collects every callback in arrival order.
 */
package com.brasazo.android.parenting.react

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.model.UiTheme
import com.brasazo.android.parenting.react.navigation.ReactMessageModule
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReactViewManagerImplTest {

    /**
     * Gives the manager a real fragment whose view is a bare FrameLayout, so it has something
     * attached to host the React view.
     */
    class HostFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /**
     * The second argument is the JS module name that the second test expects to read back as
     * root.jsModuleName.
     */
    private val manager = ReactViewManagerImpl(ApplicationProvider.getApplicationContext<Application>(), "MavenRN")
    /**
     * Filled only by the lambdas passed to getReactView, so its order is the order in which the
     * manager reported actions.
     */
    private val actions = mutableListOf<NavAction>()

    /**
     * commitNow attaches the fragment and creates its view synchronously, so the fragment is live
     * before the manager receives it.
     */
    private fun hostFragment(): Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return HostFragment().also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    /**
     * Pairs up alternating arguments, so ("type", "url", "url", x) posts the map {type=url, url=x}
     * as if JS had sent it.
     */
    private fun fromJs(vararg keysAndValues: Any?) =
        manager.getReactInstanceManager().currentReactContext!!
            .getNativeModule(ReactMessageModule::class.java)!!
            .postMessage(JavaOnlyMap.of(*keysAndValues))

    /**
     * Returns each emitted event as name to data, with the data turned into a HashMap; an event
     * without data keeps null.
     */
    private fun sentToJs() = manager.getReactInstanceManager().currentReactContext!!.emittedEvents
        .map { it.name to (it.data as ReadableMap?)?.toHashMap() }

    @Test
    fun jsActionsArriveAsNavActions() {
        manager.getReactView(hostFragment(), ParentingRnProps.DEFAULT) { actions += it }

        // Eleven messages go in but only nine actions are expected: the unknown type
        // "somethingNew" and a "url" message with no url key produce nothing.
        fromJs("type", "url", "url", "maven://app/appointments")
        fromJs("type", "tabBar", "show", false)
        fromJs("type", "openReactNativeDebugMenu")
        // The nested params map is expected to arrive in TrackEvent as its toString form,
        // "{id=3}".
        fromJs("type", "trackEvent", "event", mapOf("name" to "tip_opened", "params" to mapOf("id" to 3)))
        fromJs("type", "getUpdatedAuth")
        fromJs("type", "onReady")
        fromJs("type", "backAction")
        fromJs("type", "onNavComplete")
        fromJs("type", "somethingNew")
        fromJs("type", "url")
        // Numbers are written as doubles, the form JS numbers take in a map; availabilityIndex 1.0
        // should select the second availability, the one with product 7.
        fromJs(
            "type", "bookAppointment", "availabilityIndex", 1.0,
            "provider", mapOf(
                "id" to 42.0,
                "availabilities" to listOf(
                    mapOf("product_id" to 6.0, "scheduled_start" to "2026-12-18T09:00:00Z", "scheduled_end" to "2026-12-18T09:30:00Z"),
                    mapOf("product_id" to 7.0, "scheduled_start" to "2026-12-18T10:00:00Z", "scheduled_end" to "2026-12-18T10:30:00Z")
                )
            )
        )

        assertEquals(
            listOf(
                NavAction.NavToDeepLink("maven://app/appointments"),
                NavAction.ShowTabBar(false),
                NavAction.OpenDebugMenu,
                NavAction.TrackEvent("tip_opened", "{id=3}"),
                NavAction.GetUpdatedAuth,
                NavAction.OnReady,
                NavAction.BackAction,
                NavAction.OnNavComplete
            ),
            actions.dropLast(1)
        )
        // The provider id 42.0 should become the Long 42, and the slot's start and end should
        // match the chosen availability's times once formatted without a zone.
        val booking = actions.last() as NavAction.BookAppointment
        assertEquals(42L, booking.practitionerId)
        assertEquals(7L, booking.bookingSlot.productId.id)
        assertEquals("2026-12-18T10:00:00", booking.bookingSlot.startTime.toString("yyyy-MM-dd'T'HH:mm:ss"))
        assertEquals("2026-12-18T10:30:00", booking.bookingSlot.endTime.toString("yyyy-MM-dd'T'HH:mm:ss"))
    }

    @Test
    fun propsStartTheAppAndChangesAreSentToJs() {
        val fragment = hostFragment()
        val root = manager.getReactView(fragment, ParentingRnProps.DEFAULT) { actions += it } as ReactRootView

        assertEquals("MavenRN", root.jsModuleName)
        // DEFAULT is expected to give exactly seven launch properties, with keys that differ from
        // the Kotlin fields (parentingJwt is sent as "jwt", and the UiTheme value is sent as the
        // lowercase "light").
        val initial = root.appProperties
        assertEquals(
            mapOf(
                "apiKey" to "my-api-key-123456", "jwt" to "my-web-token-789", "encodedID" to "my-encoded-id-1234",
                "tab" to "HOME", "developmentMode" to false, "mavenServer" to "https://www.qa2.server.example",
                "uiTheme" to "light"
            ),
            initial.keySet().associateWith { initial.get(it) }
        )

        // Only the JWT and the theme differ from the props the root was built with.
        val changed = ParentingRnProps.DEFAULT.copy(parentingJwt = "new-jwt", uiTheme = UiTheme.DARK)
        // Identity check: asking again for the same fragment must return the existing root, not
        // build a new one.
        assertTrue(manager.getReactView(fragment, changed) { actions += it } === root)
        // Runs the main looper's pending work, so events posted there have been emitted before
        // sentToJs reads them.
        shadowOf(Looper.getMainLooper()).idle()

        val events = sentToJs()
        // One props change is expected to yield three events in this order: the full props, the
        // theme alone, and an auth map holding only apiKey, jwt and encodedID.
        assertEquals(listOf("props", "uiTheme", "auth"), events.map { it.first })
        assertEquals("new-jwt", events[0].second!!["jwt"])
        assertEquals("dark", events[0].second!!["uiTheme"])
        assertEquals(mapOf("uiTheme" to "dark"), events[1].second)
        assertEquals(mapOf("apiKey" to "my-api-key-123456", "jwt" to "new-jwt", "encodedID" to "my-encoded-id-1234"), events[2].second)
    }
}
