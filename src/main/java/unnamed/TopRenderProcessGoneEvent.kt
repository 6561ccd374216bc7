/*
 * A React Native event that delivers a prebuilt WritableMap to JavaScript under the name
 * topRenderProcessGone. It is addressed to the view tag it was constructed with.
 */
package unnamed

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class TopRenderProcessGoneEvent(
    viewId: Int,
    private val eventData: WritableMap
) : Event<TopRenderProcessGoneEvent>(viewId) {

    override fun getEventName(): String {
        return "topRenderProcessGone"
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, eventData)
    }

    /**
     * Coalescing is turned off, so each instance is dispatched rather than merged with a later one
     * for the same view.
     */
    override fun canCoalesce(): Boolean {
        return false
    }

    override fun getCoalescingKey(): Short {
        return 0
    }
}
